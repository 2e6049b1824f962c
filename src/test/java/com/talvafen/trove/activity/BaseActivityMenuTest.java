package com.talvafen.trove.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.app.AlertDialog;
import android.widget.EditText;

import com.talvafen.trove.R;
import com.talvafen.trove.StandIn;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.data.preferences.UserPreferences;
import com.talvafen.trove.fragment.login.LoginDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import android.view.ViewGroup;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityMenuTest {

    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = StandIn.start();
    }

    @After
    public void tearDown() throws Exception {
        standIn.stop();
    }

    /** Log in from a guarded menu item; the e-mail it then asks for refuses a bad address; then the screen opens. */
    @Test
    public void settingsFromTheMenuLogsInAndAsksTheEmailFirst() throws Exception {
        final UserPreferences prefs = TroveApplication.getInstance().getDataComponent().getSettingsStore();
        TroveApplication.getInstance().startSyncThread();
        StandIn.await("the anonymous token", () -> prefs.getAuthToken());

        final WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class,
                WebViewActivity.createIntent(TroveApplication.getAppContext(), "about:blank", false, true)).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        DialogFragment login = StandIn.await("the login dialog",
                () -> (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(LoginDialogFragment.TAG));
        login.getView().findViewById(R.id.facebook_login_button).performClick();

        final AlertDialog email = StandIn.await("the e-mail dialog", () -> ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(prefs.isLoggedIn());
        EditText input = (EditText) ((ViewGroup) email.findViewById(android.R.id.custom)).getChildAt(0);
        input.setText("not an e-mail");
        email.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(email.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        input.setText("ann@example.com");
        email.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ann@example.com", prefs.getEmail());
        StandIn.await("the e-mail on the server", () -> standIn.get("/settings/preferences").contains("ann@example.com"));
    }
}
