package hotchemi.android.rate;

import android.content.Context;
import android.content.Intent;

final class IntentHelper {

  private static final String PLAY_STORE_PACKAGE = "com.android.vending";

  /**
   * Opens this app's store page, in the Play Store app when it is installed.
   */
  static Intent a(Context context) {
    final Intent intent = new Intent(Intent.ACTION_VIEW, UriHelper.a(context.getPackageName()));
    if (UriHelper.a(context, PLAY_STORE_PACKAGE)) {
      intent.setPackage(PLAY_STORE_PACKAGE);
    }
    return intent;
  }
}
