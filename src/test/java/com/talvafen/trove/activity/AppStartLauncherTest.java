/*
 * Prints what the launcher's chosen screen shows: its toolbar title, the visible texts and the
 * drawer categories. It also saves a PNG of the screen, and only then asserts that the market was
 * reached with no alert dialog pending. The printing runs before the assertions, so a wrong route
 * still reports where it ended.
 */
package com.talvafen.trove.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvafen.trove.R;
import com.talvafen.trove.StandIn;
import com.talvafen.trove.activity.market.TreasuresByCategoryActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start command (README): starts the stand-in server, where a neighbour has listed a treasure, boots the app as
 * Android does (the application, then the launcher activity from a MAIN/LAUNCHER intent), lets it route, opens the
 * screen it routed to and prints what that screen shows; a screenshot goes to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartLauncherTest {

    @Test
    public void start() throws Exception {
        // Started outside any @Before, so the finally block is what stops it even when an assert
        // fails.
        StandIn standIn = StandIn.start();
        try {
            // The listing is made under a user created for it, not under the app's own user.
            standIn.call("POST", "/treasures", standIn.newUser(), "{\"name\":\"Oak rocking chair\",\"category_id\":\"3\",\"price\":45,\"fixed_price\":false,"
                    + "\"location\":{\"lat\":40.7,\"lng\":-74},\"delivery_methods\":{\"in_person_pickup_allowed\":true,\"shipping_allowed\":true},"
                    + "\"payment_methods\":{\"cash_payments_allowed\":true}}");

            Activity launcher = Robolectric.buildActivity(AppStartActivity.class,
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
            Intent route = StandIn.await("the route", () -> shadowOf(launcher).getNextStartedActivity());
            // Robolectric only records the started intent, so the test builds the named class from
            // that intent itself to open the screen.
            Activity screen = Robolectric.buildActivity(Class.forName(route.getComponent().getClassName())
                    .asSubclass(Activity.class), route).setup().get();
            // Waits until the grid holds more than one item before reading the screen.
            StandIn.await("the treasures", () -> ((GridView) screen.findViewById(R.id.treasures_grid_view)).getCount() > 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // a few frames: layout and drawing

            System.out.println("Reached: " + screen.getClass().getName());
            CharSequence title = ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle();
            // A null title is printed as the logo text rather than as null.
            System.out.println("Toolbar: " + (title == null ? "the logo, no title" : title));
            List<String> texts = new ArrayList<>();
            collectTexts(screen.getWindow().getDecorView(), texts);
            System.out.println("Visible texts: " + texts);
            // The drawer fragment's root view is the ListView; its adapter items are printed as
            // they stand.
            ListView drawer = (ListView) screen.getFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
            List<Object> categories = new ArrayList<>();
            for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
                categories.add(drawer.getAdapter().getItem(i));
            }
            System.out.println("Drawer: " + categories);
            System.out.println("Screenshot: " + screenshot(screen.getWindow().getDecorView(), new File("target/start-screen.png")));
            // Asserted only after printing, so a wrong route still shows what it reached.
            assertEquals(TreasuresByCategoryActivity.class, screen.getClass());
            // settle lets late responses arrive, so a session-expired dialog raised after the
            // screen appears is still caught.
            StandIn.settle();
            assertNull("no session-expired dialog", ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            standIn.stop();
        }
    }

    /**
     * Walks the view tree depth first, skipping any view that is not VISIBLE along with its whole
     * subtree, and adds non-empty TextView texts in tree order.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        // The instanceof test sits in the loop condition, so leaf views run no iterations.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /**
     * Draws the view into an ARGB bitmap of its current size, so it must already be laid out; a
     * zero width or height makes createBitmap throw. PNG ignores the quality of 100, and the
     * absolute path is returned for printing.
     */
    private static File screenshot(View view, File png) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png.getAbsoluteFile();
    }
}
