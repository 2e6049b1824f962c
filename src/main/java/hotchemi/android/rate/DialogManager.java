package hotchemi.android.rate;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

final class DialogManager {

  static Dialog a(final Context context, final DialogOptions config) {

    AlertDialog.Builder builder = Utils.getDialogBuilder(context);

    builder.setMessage(config.e());
    
    if (config.b()) {

      builder.setTitle(config.d());
    }
    
    builder.setCancelable(config.c());

    final View view = config.i();
    if (view != null) {
      builder.setView(view);
    }

    final OnClickButtonListener listener = config.j();

    builder.setPositiveButton(config.f(),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {

            // Positive and negative both call PreferenceHelper.setAgreeShowDialog(context, false); neutral calls PreferenceHelper.setRemindInterval instead.
            context.startActivity(IntentHelper.createIntentForGooglePlay(context));
            PreferenceHelper.setAgreeShowDialog(context, false);
            if (listener != null) {
              // The listener is optional. Each button passes its own which value, so one listener
              // can tell the buttons apart.
              listener.a(which);
            }
          }
        });

    // The neutral button is added only when config.a() is true, which is the default in DialogOptions.
    if (config.a()) {
    	builder.setNeutralButton(config.g(),
    	new DialogInterface.OnClickListener() {
    	@Override
    	public void onClick(DialogInterface dialog, int which) {
    	PreferenceHelper.setRemindInterval(context);
    	if (listener != null) {
    	listener.a(which);
    	}
    	}
    	});
    	}

    builder.setNegativeButton(config.h(),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {

            PreferenceHelper.setAgreeShowDialog(context, false);

            if (listener != null) {
              listener.a(which);
            }
          }
        });


    return builder.create();
  }
}
