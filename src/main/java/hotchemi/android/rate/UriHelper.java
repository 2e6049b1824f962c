/*
 * Builds the store web address for a package, and checks whether a package is installed by listing
 * the installed applications.
 */
package hotchemi.android.rate;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;

import java.util.List;

final class UriHelper {

  /**
   * A null package name yields null instead of a store URL.
   */
  static Uri getGooglePlay(String packageName) {

    if (packageName == null) {
      return null;
    }
    else {
      // The package name is appended to the query exactly as given, with no encoding.
      return Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
    }
  }

  /**
   * Flags of 0 ask only for the basic application list, and the loop returns on the first match
   * without reading further.
   */
  static boolean isPackageInstalled(Context context, String packageName) {

    // Scans every installed app linearly. A null packageName never matches, so the result is
    // false.
    final List<ApplicationInfo> installedApps = context.getPackageManager().getInstalledApplications(0);

    for (ApplicationInfo app : installedApps) {

      if (app.packageName.equals(packageName)) {
        return true;
      }

    }

    return false;
  }
}
