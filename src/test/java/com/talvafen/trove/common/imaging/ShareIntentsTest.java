/*
 * Checks the share action of WebViewActivity. Three packages are registered as handlers of
 * plain-text ACTION_SEND, and then the share menu item is clicked. The chooser that results is
 * examined for its main e-mail intent and for the initial intents it offers alongside.
 */
package com.talvafen.trove.common.imaging;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;

import com.talvafen.trove.R;
import com.talvafen.trove.StandIn;
import com.talvafen.trove.activity.WebViewActivity;
import com.talvafen.trove.appstart.TroveApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareIntentsTest {

    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = StandIn.start();
    }

    @After
    public void tearDown() throws Exception {
        standIn.stop();
    }

    /**
     * Registers a resolvable activity for plain-text ACTION_SEND under the given package, so that
     * a package-manager query from the activity lists it. The activity name only needs to differ
     * per package, so ".Share" is appended to the package name.
     */
    private static void install(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Share";
        shadowOf(TroveApplication.getAppContext().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
    }

    /** Share the app from the menu: an e-mail chooser with tailored targets (Facebook gets the link alone, unknown apps none). */
    @Test
    public void shareFromTheMenuOpensAChooserWithTailoredTargets() throws Exception {
        install("com.twitter.android");
        install("com.facebook.katana");
        install("com.example.notes");
        // setup() takes the activity through create, start and resume, so its options menu exists
        // before the click.
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class,
                WebViewActivity.createIntent(TroveApplication.getAppContext(), "about:blank", false, true)).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_share);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The expected text is the share string, then one space, then the redeem link. Both the
        // main intent and the first initial target carry this text whole.
        String text = activity.getString(R.string.share_trove_text) + " " + com.talvafen.trove.AppConstants.REDEEM_LINK;
        assertEquals(text, email.getStringExtra(Intent.EXTRA_TEXT));
        Parcelable[] targets = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        // Three packages are registered but only two targets come back. The first carries the full
        // text, the second carries only the link, and the third package gets no target.
        assertEquals(2, targets.length);
        assertEquals(text, ((Intent) targets[0]).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(com.talvafen.trove.AppConstants.REDEEM_LINK, ((Intent) targets[1]).getStringExtra(Intent.EXTRA_TEXT));
    }
}
