/*
 * Decides when to show a rate-this-app dialog from counters kept by PreferenceHelper, and shows it
 * through DialogManager. Set the thresholds with the chained setters on the instance from
 * with(Context), and call monitor() once per launch to record the install date and count launches.
 * Then call one of the static show methods from an Activity. A dialog appears when the user has
 * not yet answered it and when the launch count, the days since install and the days since the
 * last remind click all reach their thresholds. The event path also needs more significant events
 * than eventsTimes.
 */
package hotchemi.android.rate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.format.DateUtils;

import java.util.Date;

public class AppRate {

  private final Context context;

  private final DialogOptions options = new DialogOptions();

  /**
   * Held statically so that the static show methods can reach the configured instance.
   */
  private static AppRate singleton;

  /**
   * Defaults are 10 days since install, 10 launches and 1 day after a remind click; an eventsTimes
   * of -1 turns the event check off.
   */
  private int installDays = 10;

  private int launchTimes = 10;

  private int remindInterval = 1;

  private int eventsTimes = -1;

  private boolean isDebug = false;

  private AppRate(Context context) {
    this.context = context.getApplicationContext();
  }

  /**
   * This is a lazily created singleton. The first context passed wins and later ones are ignored.
   * Only the application context is kept, so no Activity is retained.
   */
  public static AppRate with(Context context) {
    if (singleton == null) {
      synchronized (AppRate.class) {
        if (singleton == null) {
          singleton = new AppRate(context);
        }
      }
    }
    return singleton;
  }

  public AppRate setLaunchTimes(int minLaunchTimes) {
    this.launchTimes = minLaunchTimes;
    return this;
  }

  public AppRate setInstallDays(int minInstallDays) {
    this.installDays = minInstallDays;
    return this;
  }

  public AppRate setRemindInterval(int remindInterval) {
    this.remindInterval = remindInterval;
    return this;
  }

  public AppRate setShowLaterButton(boolean showNeutralButton) {
    options.setShowNeutralButton(showNeutralButton);
    return this;
  }
  
  public AppRate setEventsTimes(int eventsTimes) {
    this.eventsTimes = eventsTimes;
    return this;
  }
  public AppRate setDebug(boolean forceShow) {
    this.isDebug = forceShow;
    return this;
  }

  public AppRate setOnClickButtonListener(OnClickButtonListener listener) {
    options.setListener(listener);
    return this;
  }

  public void monitor() {

    // The install date is stored only on the first monitor() call, because isFirstLaunch turns
    // false once a date is set.
    if (PreferenceHelper.isFirstLaunch(context)) {
      PreferenceHelper.setInstallDate(context);
    }
    final int launch = PreferenceHelper.getLaunchTimes(context);
    // This reads the count and then writes it, so each monitor() call adds one launch. For
    // example, a stored 9 becomes 10, which meets the default launchTimes of 10.
    PreferenceHelper.setLaunchTimes(context, launch + 1);

  }

  
  /**
   * The static showRateDialogIfMeetsConditions(Activity) and passSignificantEvent(Activity) read the singleton field directly, so with(Context) must
   * run first or they throw NullPointerException.
   */
  public static boolean showRateDialogIfMeetsConditions(Activity activity) {
    // forceShow bypasses every condition check.
    final boolean isShow = singleton.isDebug ? true : singleton.shouldShowRateDialog();
    if (isShow) {
      singleton.showRateDialog(activity);
    }
    return isShow;
  }

  public static boolean passSignificantEvent(Activity activity) {
    return passSignificantEvent(activity, singleton.shouldShowRateDialog());
  }

  private static boolean passSignificantEvent(final Activity activity, boolean shouldShow) {
    final int launch = PreferenceHelper.getEventTimes(activity);
    // The event is counted before the check, so the call that pushes the count past eventsTimes
    // can already show the dialog. With eventsTimes = 3, the fourth call is the first one that
    // can.
    PreferenceHelper.setEventTimes(activity, launch+1);
    // This path needs both isOverEventPass() and the caller's flag; passSignificantEvent(Activity) passes shouldShowRateDialog() as that flag.
    final boolean isShow = singleton.isDebug ? true : (singleton.isOverEventPass() && shouldShow);
    if (isShow) {

      singleton.showRateDialog(activity);
    }
    return isShow;
  }

  public void showRateDialog(Activity activity) {
    // A finishing Activity gets no dialog, and the method then does nothing else.
    if (!activity.isFinishing()) {
      final Dialog dialog = DialogManager.create(activity, options);
      dialog.show();
    }
  }

// A remind launch count of -1 disables this check.
public boolean isOverEventPass() {
	if(eventsTimes == -1) return false;
	// The comparison is strict: with eventsTimes = 3, a count of 3 is not enough.
	return PreferenceHelper.getEventTimes(context) > eventsTimes;
}
  public boolean shouldShowRateDialog() {
	    // All four conditions must hold. PreferenceHelper.getIsAgreeShowDialog is tested first and short-circuits the rest.
	    return PreferenceHelper.getIsAgreeShowDialog(context) && isOverLaunchTimes() && isOverInstallDate() && isOverRemindDate();
	  }
	  private boolean isOverLaunchTimes() {
		  // Unlike isOverEventPass(), this threshold is inclusive.
		  return PreferenceHelper.getLaunchTimes(context) >= launchTimes;
		  
		}
  private boolean isOverInstallDate() {
    // If monitor() never ran, the stored install date is 0, so the elapsed time is the whole
    // current epoch time and this check passes.
    return isOverDate(PreferenceHelper.getInstallDate(context), installDays);
  }

  private boolean isOverRemindDate() {
    // Before any remind click the stored start is 0, so this check passes and only the other
    // conditions decide.
    return isOverDate(PreferenceHelper.getRemindInterval(context), remindInterval);
  }

  private static boolean isOverDate(long target, int minDays) {
    // minDays is widened to long through DAY_IN_MILLIS, so there is no int overflow. For example,
    // 10 days needs 864,000,000 ms to have passed since target.
    return new Date().getTime() - target >= minDays * DateUtils.DAY_IN_MILLIS;
  }
  
}
