package com.talvafen.trove.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.talvafen.trove.StandIn;
import com.talvafen.trove.activity.market.TreasuresByCategoryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStartActivityTest {

    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = StandIn.start();
    }

    @After
    public void tearDown() throws Exception {
        standIn.stop();
    }

    @Test
    public void freshInstallReachesTheMarket() throws Exception {
        ActivityController<AppStartActivity> controller = Robolectric.buildActivity(AppStartActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        final AppStartActivity activity = controller.get();
        Intent next = StandIn.await("the route", () -> shadowOf(activity).getNextStartedActivity());
        assertEquals(TreasuresByCategoryActivity.class.getName(), next.getComponent().getClassName());
    }
}
