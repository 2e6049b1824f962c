package com.talvafen.trove.fragment.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.gc.materialdesign.views.ButtonRectangle;
import com.talvafen.trove.AppConstants;
import com.talvafen.trove.R;
import com.talvafen.trove.activity.AppStartActivity;
import com.talvafen.trove.appstart.ComponentProvider;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.common.analytics.tracker.AnalyticsTracker;
import com.talvafen.trove.data.session.SessionManager;
import com.talvafen.trove.fragment.BusFragment;
import com.talvafen.trove.web.common.preferences.Preferences;
import com.talvafen.trove.web.common.preferences.PreferencesRequest;

/**
 * Shows and edits phone, email and bio, and opens the website, privacy and terms links. Edits are
 * saved every time the fragment stops, unless a logout was confirmed or the preferences have not
 * loaded yet.
 */
public class SettingsFragment extends BusFragment {
    /**
     * Set only when logout is confirmed. It is carried through saved state so a recreated fragment
     * still skips saving.
     */
    private boolean logoutPressed = false;
    private Preferences preferences;
    private EditText phoneField;
    private EditText emailField;
    private EditText bioField;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);

        // Restores the flag so a fragment recreated after logout does not send preferences.
        if(savedInstanceState != null) {
            logoutPressed = savedInstanceState.getBoolean("logout_pressed_key", false);
        }

        // These fields must be looked up before loadPreferences, because showPreferences writes
        // into them when the response arrives.
        emailField = (EditText) rootView.findViewById(R.id.profile_email_text_field);
        phoneField = (EditText) rootView.findViewById(R.id.profile_phone_text_field);
        bioField = (EditText) rootView.findViewById(R.id.profile_bio_text_field);

        // Set text fields after loading
        loadPreferences();

        // Populate the version number field with the version string from the xml file.
        TextView versionNumberView = (TextView)rootView.findViewById(R.id.version_text_field);
        // settings_version is a format string that takes version_name as its argument.
        String versionNumber = this.getString(R.string.settings_version, this.getString(R.string.version_name));
        versionNumberView.setText(versionNumber);

        // Add on-click listener to website link.
        TextView visitTroveLink = (TextView)rootView.findViewById(R.id.visit_trove_link);
        visitTroveLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl(AppConstants.WEBSITE_URL);
                // Tracking errors are ignored. The page has already been opened by this point.
                try {
                    AnalyticsTracker.getInstance().trackEvent("ViewTroveWebsite");
                } catch (Exception e) {

                }
            }
        });

        // Add on-click listener to privacy link.
        TextView privacyLink = (TextView)rootView.findViewById(R.id.privacy_link);
        privacyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl(AppConstants.PRIVACY_URL);
                try {
                    AnalyticsTracker.getInstance().trackEvent("ViewPrivacy");
                } catch (Exception e) {

                }
            }
        });

        // Add on-click listener to terms link.
        TextView termsLink = (TextView)rootView.findViewById(R.id.terms_link);
        termsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl(AppConstants.TERMS_URL);
                try {
                    AnalyticsTracker.getInstance().trackEvent("ViewTerms");
                } catch (Exception e) {

                }
            }
        });

        //Add a listener for logout button...
        ButtonRectangle logoutButton = (ButtonRectangle)rootView.findViewById(R.id.logout_button);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.logout_dialog_title));
                builder.setMessage(getString(R.string.logout_dialog_message));
                builder.setPositiveButton("Logout", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Don't save changes to the preference fields
                        logoutPressed = true;
                        // Log out of session.
                        SessionManager.logOut();

                        // Broadcast the logout event to everything listening.
                        Intent intent = new Intent();
                        intent.setAction(AppConstants.LOGOUT_ACTION);
                        getActivity().sendBroadcast(intent);

                        // Redirect user back to AppStartActivity so that they need to log in again.
                        Intent navigationIntent = new Intent(getActivity(), AppStartActivity.class);
                        // Clear activities above it and start it in a new task.
                        navigationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(navigationIntent);

                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                builder.create().show();
            }
        });

        return rootView;
    }

    /**
     * Hands the URL to whatever app handles ACTION_VIEW. startActivity throws
     * ActivityNotFoundException if no app can open it.
     */
    public void openUrl(String url) {
        Uri webUri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, webUri);
        startActivity(intent);
    }

    /**
     * The request is asynchronous. The fields fill in only when the response arrives, and the
     * result is also kept in preferences.
     */
    private void loadPreferences() {
        ((ComponentProvider)getActivity().getApplication()).getWebComponent().getPreferencesWebService().requestPreferences(new Response.Listener<Preferences>() {
            @Override
            public void onResponse(Preferences prefs) {
                handlePreferences(prefs);
            }

            public void handlePreferences(Preferences prefs) {
                SettingsFragment.this.preferences = prefs;
                showPreferences(prefs);
            }
        }, null);
    }

    /**
     * Each field is checked for null, since findViewById returns null when an id is missing from
     * the layout.
     */
    private void showPreferences(Preferences prefs) {
        if (this.phoneField != null) {
            this.phoneField.setText(prefs.phone);
        }
        if (this.emailField != null) {
            this.emailField.setText(prefs.email);
        }
        if (this.bioField != null) {
            this.bioField.setText(prefs.biography);
        }
    }

    /**
     * All three fields are sent on every stop, changed or not, once the preferences have loaded.
     * The other exception is after a confirmed logout, so the request is not made for a session
     * that has ended.
     */
    @Override public void onStop() {
        if (!logoutPressed && preferences != null) {
            PreferencesRequest pReq = new PreferencesRequest();
            pReq.phone = phoneField.getText().toString();
            pReq.email = emailField.getText().toString();
            pReq.biography = bioField.getText().toString();
            savePreferences(pReq);
        }
        super.onStop();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved here so onCreateView can read it back under the same key.
        outState.putBoolean("logout_pressed_key", logoutPressed);
        super.onSaveInstanceState(outState);
    }

    /**
     * On success this only shows a toast. The stored preferences object is not replaced.
     */
    private void savePreferences(PreferencesRequest preferences) {
        ((ComponentProvider)getActivity().getApplication()).getWebComponent().getPreferencesWebService().requestUpdatePreferences(preferences, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                Toast.makeText(TroveApplication.getAppContext(),
                        TroveApplication.getAppContext().getString(R.string.preferences_update_success), Toast.LENGTH_SHORT).show();
            }
        }, null);
    }

}
