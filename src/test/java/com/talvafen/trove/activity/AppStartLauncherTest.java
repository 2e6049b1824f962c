package com.talvafen.trove.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talvafen.trove.R;
import com.talvafen.trove.StandIn;
import com.talvafen.trove.activity.market.TreasuresByCategoryActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: boots the app as Android does (the application, then the launcher activity from a MAIN/LAUNCHER
 * intent) against the stand-in server, lets it route, opens the screen it routed to and prints what that screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartLauncherTest {

    @Test
    public void start() throws Exception {
        StandIn standIn = StandIn.start();
        try {
            Activity launcher = Robolectric.buildActivity(AppStartActivity.class,
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
            Intent route = StandIn.await("the route", () -> shadowOf(launcher).getNextStartedActivity());
            Activity screen = Robolectric.buildActivity(Class.forName(route.getComponent().getClassName())
                    .asSubclass(Activity.class), route).setup().get();
            Thread.sleep(500);
            shadowOf(android.os.Looper.getMainLooper()).idle();

            System.out.println("Reached: " + screen.getClass().getName());
            Toolbar toolbar = screen.findViewById(R.id.toolbar);
            System.out.println("Toolbar title: " + (toolbar == null ? null : toolbar.getTitle()));
            List<String> texts = new ArrayList<>();
            collectTexts(screen.getWindow().getDecorView(), texts);
            System.out.println("Visible texts: " + texts);
            ListView drawer = (ListView) screen.getFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
            List<String> names = new ArrayList<>();
            ListAdapter adapter = drawer.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                names.add(String.valueOf(adapter.getItem(i)));
            }
            System.out.println("Drawer: " + names);

            View decor = screen.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File png = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
            assertEquals(TreasuresByCategoryActivity.class, screen.getClass());
        } finally {
            standIn.server.stop();
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
