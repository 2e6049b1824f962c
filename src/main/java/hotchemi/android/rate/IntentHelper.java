/*
 * Builds the view intent for the app's store page. It pins the intent to the Play Store package
 * only when that package is found, and otherwise leaves it open to any handler of the https
 * address.
 */
package hotchemi.android.rate;

import android.content.Context;
import android.content.Intent;

final class IntentHelper {

  private static final String PLAY_STORE_PACKAGE = "com.android.vending";

  /**
   * Opens this app's store page, in the Play Store app when it is installed.
   */
  static Intent createIntentForGooglePlay(Context context) {
    final Intent intent = new Intent(Intent.ACTION_VIEW, UriHelper.getGooglePlay(context.getPackageName()));
    if (UriHelper.isPackageInstalled(context, PLAY_STORE_PACKAGE)) {
      intent.setPackage(PLAY_STORE_PACKAGE);
    }
    return intent;
  }
}
