/*
 * Prompts for an email address in an alert dialog, prefilled when an old address is given. The
 * dialog closes only once the input passes TextHelper.isValidEmail. A valid address is saved to
 * the settings store and sent to the preferences web service, then the optional callback runs,
 * then the dialog is dismissed.
 */
package com.talvafen.trove.common.imaging;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.talvafen.trove.R;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.web.common.preferences.PreferencesRequest;

public class EmailDialogs {
    /**
     * Called after a valid email has been saved, just before the dialog is dismissed.
     */
    public interface EmailCallback {
        void onComplete();
    }

    public static void showEmailDialog(final Context context, final String oldEmail, final EmailCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.email_collecting_dialog_title);
        final EditText emailInput = new EditText(context);
        emailInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        if(oldEmail != null){
            builder.setMessage(R.string.email_collecting_dialog_message_confirm_email);
            emailInput.setText(oldEmail);
        } else {
            builder.setMessage(R.string.email_collecting_dialog_message_new_email);
        }

        builder.setView(emailInput);
        // The positive button has to be declared on the builder so that getButton can return it
        // once the dialog is shown.
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Nothing here; the button's click listener is replaced below.
            }
        });
        final AlertDialog dialog = builder.create();
        // getButton returns the button only after show(), so the listener replacement below must
        // come after this call.
        dialog.show();

        // Keep the dialog open until a valid email is entered
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String currentEmail = emailInput.getText().toString();
                if (TextHelper.isValidEmail(currentEmail)) {
                    //Save changes
                    saveEmail(emailInput.getText().toString());

                    if (callback != null) {
                        callback.onComplete();
                    }

                    dialog.dismiss();
                } else {
                    Toast.makeText(context, R.string.email_format_wrong, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The request carries only the email; phone and biography are set to null explicitly.
     */
    public static void saveEmail(String email) {
        PreferencesRequest update = new PreferencesRequest();
        update.phone = null;
        update.email = email;
        update.biography = null;
        updateProfile(update);
    }

    private static void updateProfile(PreferencesRequest update) {
        // The local store is written first. The web listener ignores the response and no error
        // listener is passed, so the local value stays whatever the request's outcome.
        TroveApplication.getInstance().getDataComponent().getSettingsStore().setEmail(update.email);
        // Store locally, then send the update to the backend
        TroveApplication.getInstance().getWebComponent().getPreferencesWebService().requestUpdatePreferences(update, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // Do nothing
            }
        }, null);
    }
}
