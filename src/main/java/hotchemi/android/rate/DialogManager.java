/*
 * Builds the rate dialog from DialogOptions and ties each button to a preference change. The
 * positive button opens the store page and stops future dialogs, the negative button only stops
 * them, and the neutral button starts a new remind interval. Each click then passes its which
 * value to the optional listener.
 */
package hotchemi.android.rate;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

final class DialogManager {

  static Dialog create(final Context context, final DialogOptions config) {

    // Utils.getDialogBuilder is the single place the builder is made.
    AlertDialog.Builder builder = Utils.getDialogBuilder(context);

    builder.setMessage(config.getMessageResId());
    
    if (config.shouldShowTitle()) {

      builder.setTitle(config.getTitleResId());
    }
    
    // With the default of false, the back key does not close the dialog, so the user leaves it
    // through one of its buttons.
    builder.setCancelable(config.getCancelable());

    final View view = config.getView();
    if (view != null) {
      builder.setView(view);
    }

    final OnClickButtonListener listener = config.getListener();

    builder.setPositiveButton(config.getTextPositiveResId(),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {

            // Positive and negative both call PreferenceHelper.setAgreeShowDialog(context, false); neutral calls PreferenceHelper.setRemindInterval instead.
            context.startActivity(IntentHelper.createIntentForGooglePlay(context));
            // The flag is written after the store intent has been started, so the dialog stops
            // appearing once the user has been sent to the store.
            PreferenceHelper.setAgreeShowDialog(context, false);
            if (listener != null) {
              // The listener is optional. Each button passes its own which value, so one listener
              // can tell the buttons apart.
              listener.onClickButton(which);
            }
          }
        });

    // The neutral button is added only when config.shouldShowNeutralButton() is true, which is the default in DialogOptions.
    if (config.shouldShowNeutralButton()) {
    	builder.setNeutralButton(config.getTextNeutralResId(),
    	new DialogInterface.OnClickListener() {
    	@Override
    	public void onClick(DialogInterface dialog, int which) {
    	// Only the remind start moves here and the agree flag stays true, so the dialog can return
    	// once remindInterval days have passed.
    	PreferenceHelper.setRemindInterval(context);
    	if (listener != null) {
    	listener.onClickButton(which);
    	}
    	}
    	});
    	}

    builder.setNegativeButton(config.getTextNegativeResId(),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {

            PreferenceHelper.setAgreeShowDialog(context, false);

            if (listener != null) {
              listener.onClickButton(which);
            }
          }
        });


    // The dialog is created but not shown; AppRate.showRateDialog calls show on it.
    return builder.create();
  }
}
