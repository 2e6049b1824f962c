/*
 * Keeps builder creation in one helper, so DialogManager gets its AlertDialog.Builder from a
 * single place.
 */
package hotchemi.android.rate;

import android.app.AlertDialog;
import android.content.Context;

final class Utils {

  static AlertDialog.Builder getDialogBuilder(Context context) {
    return new AlertDialog.Builder(context);
  }
}
