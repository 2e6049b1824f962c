/*
 * Reads and writes the rate state in a private shared preferences file under fixed keys. When
 * nothing is stored, the defaults are 0 for the install date, launch count, event count and remind
 * start, and true for the agree flag. Every setter opens a new editor and calls apply, which
 * updates memory at once and writes to disk in the background, so a read that follows in the same
 * process sees the new value.
 */
package hotchemi.android.rate;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

/**
 * State of the rate dialog, kept in its own shared preferences.
 */
final class PreferenceHelper {

  private static final String PREF_NAME = "android_rate_pref_file";

  private static final String KEY_INSTALL_DATE = "android_rate_install_date";

  private static final String KEY_LAUNCH_TIMES = "android_rate_launch_times";

  private static final String KEY_EVENT_TIMES = "android_rate_event_times";

  private static final String KEY_IS_AGREE_SHOW_DIALOG = "android_rate_is_agree_show_dialog";

  private static final String KEY_REMIND_INTERVAL = "android_rate_remind_interval";

  private static SharedPreferences getPreferences(Context context) {
    return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
  }

  /**
   * True until the install date has been stored.
   */
  static boolean isFirstLaunch(Context context) {
    // A stored time of 0 is read as "not set"; setInstallDate always stores the current time,
    // which is never 0.
    return getPreferences(context).getLong(KEY_INSTALL_DATE, 0) == 0L;
  }

  static void setInstallDate(Context context) {
    getPreferences(context).edit().putLong(KEY_INSTALL_DATE, new Date().getTime()).apply();
  }

  static long getInstallDate(Context context) {
    return getPreferences(context).getLong(KEY_INSTALL_DATE, 0);
  }

  static int getLaunchTimes(Context context) {
    return getPreferences(context).getInt(KEY_LAUNCH_TIMES, 0);
  }

  /**
   * Stores the given count as it is; AppRate passes the previous value plus one.
   */
  static void setLaunchTimes(Context context, int launchTimes) {
    getPreferences(context).edit().putInt(KEY_LAUNCH_TIMES, launchTimes).apply();
  }

  static int getEventTimes(Context context) {
    return getPreferences(context).getInt(KEY_EVENT_TIMES, 0);
  }

  static void setEventTimes(Context context, int eventTimes) {
    getPreferences(context).edit().putInt(KEY_EVENT_TIMES, eventTimes).apply();
  }

  /**
   * True until the user has answered the dialog with its positive or negative button.
   */
  static boolean getIsAgreeShowDialog(Context context) {
    // Defaults to true, so a fresh install may show the dialog.
    return getPreferences(context).getBoolean(KEY_IS_AGREE_SHOW_DIALOG, true);
  }

  static void setAgreeShowDialog(Context context, boolean isAgree) {
    getPreferences(context).edit().putBoolean(KEY_IS_AGREE_SHOW_DIALOG, isAgree).apply();
  }

  /**
   * Start of the remind interval; 0 until the neutral button is clicked.
   */
  static long getRemindInterval(Context context) {
    return getPreferences(context).getLong(KEY_REMIND_INTERVAL, 0);
  }

  static void setRemindInterval(Context context) {
    // Stores the current time, not a length of time; AppRate measures remindInterval days from
    // this moment.
    getPreferences(context).edit().putLong(KEY_REMIND_INTERVAL, new Date().getTime()).apply();
  }
}
