/*
 * Tests the settings screen against the StandIn server for the user "settings-user". setUp starts
 * the server, signs that user in and runs SettingsActivity through its whole startup, then waits
 * until the stored e-mail is on screen, so every test starts with the preferences loaded. The
 * tests check three things: leaving the screen pushes edited fields to /settings/preferences;
 * leaving before the load ends keeps the server's copy; and logging out clears the login state,
 * empties every entity table and restarts the app. tearDown stops the server after each test.
 */
package com.talvafen.trove.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;

import com.talvafen.trove.R;
import com.talvafen.trove.StandIn;
import com.talvafen.trove.Traders;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.data.preferences.UserPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private StandIn standIn;
    private ActivityController<SettingsActivity> controller;
    private EditText email;

    @Before
    public void setUp() throws Exception {
        standIn = StandIn.start();
        Traders.signIn("settings-user");
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        email = (EditText) controller.get().findViewById(R.id.profile_email_text_field);
        // The e-mail field fills in only when the preferences arrive, so the check is retried
        // until it holds. Without this wait, a test could edit fields that the arriving values
        // then overwrite.
        StandIn.await("the stored e-mail", () -> "settings-user@example.com".equals(email.getText().toString()));
    }

    @After
    public void tearDown() throws Exception {
        standIn.stop();
    }

    @Test
    public void leavingSavesTheEmailAndPhoneToTheServer() throws Exception {
        email.setText("new@example.com");
        ((EditText) controller.get().findViewById(R.id.profile_phone_text_field)).setText("5551234");
        // Pausing and stopping the activity is the "leaving" that sends the save. The upload
        // finishes later, so the server copy is polled until it holds both new values.
        controller.pause().stop();
        StandIn.await("the saved preferences", () -> {
            String saved = standIn.get("/settings/preferences");
            return saved.contains("new@example.com") && saved.contains("5551234");
        });
    }

    @Test
    public void leavingBeforeThePreferencesArriveKeepsThemOnTheServer() throws Exception {
        // A second instance is stopped straight after start, before its load can end. settle lets
        // pending work finish, so the assertion sees the final server state, which must still hold
        // the original e-mail.
        Robolectric.buildActivity(SettingsActivity.class).create().start().stop();
        StandIn.settle();
        assertTrue(standIn.get("/settings/preferences").contains("settings-user@example.com"));
    }

    @Test
    public void logOutLeavesTheAppAnonymousWithEmptyTables() throws Exception {
        SettingsActivity activity = controller.get();
        activity.findViewById(R.id.logout_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the confirmed logout posted, before any state is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        UserPreferences prefs = TroveApplication.getInstance().getDataComponent().getSettingsStore();
        assertFalse(prefs.isLoggedIn());
        assertNull(prefs.getAuthToken());
        SQLiteDatabase db = TroveApplication.getInstance().getDataComponent().getDatabaseHelper().getReadableDatabase();
        // Matches every table whose name contains ENTITY. The count check after it stops the loop
        // below from passing with nothing to check.
        Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name LIKE ?", new String[] {"%ENTITY%"});
        assertTrue(tables.getCount() > 0);
        while (tables.moveToNext()) {
            Cursor rows = db.rawQuery("SELECT count(*) FROM " + tables.getString(0), null);
            rows.moveToFirst();
            // The table name is the failure message, so a failure names the table that kept rows.
            assertEquals(tables.getString(0), 0, rows.getInt(0));
            rows.close();
        }
        tables.close();
        assertTrue(activity.isFinishing());
        // Logout must also finish this activity and start AppStartActivity in its place.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppStartActivity.class.getName(), next.getComponent().getClassName());
    }
}
