/*
 * Drives AppRate under Robolectric to check when its rating dialog appears and what its Later and
 * Rate buttons do. setUp clears the static singleton and sets the thresholds, and each test then
 * counts launches with monitor(). Instead of waiting, daysAgo writes past timestamps straight into
 * the android_rate_pref_file preferences. The tests find the dialog through ShadowDialog, click
 * its buttons, and idle the main looper so the clicks' effects are in place before the next
 * assertion.
 */
package hotchemi.android.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.format.DateUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AppRateTest {

    private Context context;
    private AppRate rate;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The singleton keeps the first application it saw; each test has a new one.
        Field singleton = AppRate.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        // A static field takes null as its target; clearing it makes the with() call below build a
        // fresh instance for this test's application.
        singleton.set(null, null);
        context = RuntimeEnvironment.getApplication();
        // The settings BaseActivity gives it.
        rate = AppRate.with(context).setInstallDays(5).setLaunchTimes(3).setRemindInterval(21).setShowLaterButton(true).setEventsTimes(3).setDebug(false);
        // setup() takes the activity through create, start and resume, so the dialog has a live
        // window to show in.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void daysAgo(String key, int days) {
        // days is an int but DAY_IN_MILLIS is a long, so the product is a long: 6 days moves the
        // stamp back 518,400,000 ms without int overflow.
        context.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE).edit()
                .putLong(key, System.currentTimeMillis() - days * DateUtils.DAY_IN_MILLIS).commit();
    }

    private void launchedThreeTimesSixDaysAgo() {
        rate.monitor();
        rate.monitor();
        rate.monitor();
        // Three monitor() calls meet setLaunchTimes(3), and six days is past the five that
        // setInstallDays(5) asks for.
        daysAgo("android_rate_install_date", 6);
    }

    @Test
    public void showsOnlyAfterThreeLaunchesAndFiveDays() {
        rate.monitor();
        // The first monitor() records the install date.
        assertTrue(PreferenceHelper.getInstallDate(context) > 0);
        rate.monitor();
        // Two launches fall short of three.
        assertFalse(AppRate.showRateDialogIfMeetsConditions(activity));
        rate.monitor();
        assertEquals(3, PreferenceHelper.getLaunchTimes(context));
        // There are three launches now, but the install date is still today, so the five-day rule
        // fails.
        assertFalse(AppRate.showRateDialogIfMeetsConditions(activity));
        daysAgo("android_rate_install_date", 6);
        assertTrue(AppRate.showRateDialogIfMeetsConditions(activity));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void significantEventsMustExceedTheirCount() {
        launchedThreeTimesSixDaysAgo();
        // With setEventsTimes(3) the count must go past 3, so the first three calls return false
        // and the fourth returns true.
        assertFalse(AppRate.passSignificantEvent(activity));
        assertFalse(AppRate.passSignificantEvent(activity));
        assertFalse(AppRate.passSignificantEvent(activity));
        assertTrue(AppRate.passSignificantEvent(activity));
    }

    @Test
    public void laterWaitsThreeWeeksAndRateOpensTheStoreAndEndsIt() {
        launchedThreeTimesSixDaysAgo();
        assertTrue(AppRate.showRateDialogIfMeetsConditions(activity));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Drains whatever the click posted to the main looper before the next check.
        shadowOf(Looper.getMainLooper()).idle();
        // Later stored a remind date of now, so nothing shows within the 21-day interval.
        assertFalse(AppRate.showRateDialogIfMeetsConditions(activity));
        // Twenty-two days back passes the remind interval of 21.
        daysAgo("android_rate_remind_interval", 22);
        assertTrue(AppRate.showRateDialogIfMeetsConditions(activity));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the intent that the Rate button started, from the application's shadow.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + context.getPackageName(),
                store.getData().toString());
        // After Rate, the dialog no longer shows, although the launch and day conditions still
        // hold.
        assertFalse(AppRate.showRateDialogIfMeetsConditions(activity));
    }
}
