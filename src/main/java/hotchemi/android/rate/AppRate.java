package hotchemi.android.rate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.format.DateUtils;

import java.util.Date;

public class AppRate {

  private final Context b;

  private final DialogOptions c = new DialogOptions();

  private static AppRate a;

  private int d = 10;

  private int e = 10;

  private int f_3 = 1;

  private int g = -1;

  private boolean h = false;

  private AppRate(Context context) {
    this.b = context.getApplicationContext();
  }

  /**
   * This is a lazily created singleton. The first context passed wins and later ones are ignored.
   * Only the application context is kept, so no Activity is retained.
   */
  public static AppRate a(Context context) {
    if (a == null) {
      synchronized (AppRate.class) {
        if (a == null) {
          a = new AppRate(context);
        }
      }
    }
    return a;
  }

  public AppRate a(int minLaunchTimes) {
    this.e = minLaunchTimes;
    return this;
  }

  public AppRate b(int minInstallDays) {
    this.d = minInstallDays;
    return this;
  }

  public AppRate c(int minDaysSinceFirstLaunch) {
    this.f_3 = minDaysSinceFirstLaunch;
    return this;
  }

  public AppRate a(boolean showNeutralButton) {
    c.setShowNeutralButton(showNeutralButton);
    return this;
  }
  
  public AppRate d(int launchCount) {
    this.g = launchCount;
    return this;
  }
  public AppRate b(boolean forceShow) {
    this.h = forceShow;
    return this;
  }

  public AppRate a(OnClickButtonListener listener) {
    c.setListener(listener);
    return this;
  }

  public void a() {

    if (PreferenceHelper.isFirstLaunch(b)) {
      PreferenceHelper.setInstallDate(b);
    }
    final int launch = PreferenceHelper.getLaunchTimes(b);
    PreferenceHelper.setLaunchTimes(b, launch + 1);

  }

  
  /**
   * The static a(Activity) and b(Activity) read the singleton field directly, so a(Context) must
   * run first or they throw NullPointerException.
   */
  public static boolean a(Activity activity) {
    // forceShow bypasses every condition check.
    final boolean isShow = a.h ? true : a.c();
    if (isShow) {
      a.c(activity);
    }
    return isShow;
  }

  public static boolean b(Activity activity) {
    return a(activity, a.c());
  }

  private static boolean a(final Activity activity, boolean yep) {
    final int launch = PreferenceHelper.getEventTimes(activity);
    PreferenceHelper.setEventTimes(activity, launch+1);
    // This path needs both b() and the caller's flag; b(Activity) passes c() as that flag.
    final boolean isShow = a.h ? true : (a.b() && yep);
    if (isShow) {

      a.c(activity);
    }
    return isShow;
  }

  public void c(Activity activity) {
    if (!activity.isFinishing()) {
      final Dialog dialog = DialogManager.create(activity, c);
      dialog.show();
    }
  }

// A remind launch count of -1 disables this check.
public boolean b() {
	if(g == -1) return false;
	// The comparison is strict: with g = 3, a count of 3 is not enough.
	return PreferenceHelper.getEventTimes(b) > g;
}
  public boolean c() {
	    // All four conditions must hold. PreferenceHelper.getIsAgreeShowDialog is tested first and short-circuits the rest.
	    return PreferenceHelper.getIsAgreeShowDialog(b) && d() && e() && f();
	  }
	  private boolean d() {
		  // Unlike b(), this threshold is inclusive.
		  return PreferenceHelper.getLaunchTimes(b) >= e;
		  
		}
  private boolean e() {
    return a(PreferenceHelper.getInstallDate(b), d);
  }

  private boolean f() {
    return a(PreferenceHelper.getRemindInterval(b), f_3);
  }

  private static boolean a(long target, int minDays) {
    // minDays is widened to long through DAY_IN_MILLIS, so there is no int overflow. For example,
    // 10 days needs 864,000,000 ms to have passed since target.
    return new Date().getTime() - target >= minDays * DateUtils.DAY_IN_MILLIS;
  }
  
}
