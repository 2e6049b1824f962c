package com.talvafen.trove.common.login.connection;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.talvafen.trove.appstart.GoogleApiProvider;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.appstart.tasks.AuthRetryTask;
import com.talvafen.trove.common.analytics.props.EventProperties;
import com.talvafen.trove.common.analytics.tracker.AnalyticsTracker;
import com.talvafen.trove.common.logging.Logger;
import com.talvafen.trove.common.login.GoogleApiClients;
import com.talvafen.trove.data.session.SessionManager;
import com.talvafen.trove.web.model.auth.AuthCredentials;

import java.util.Set;

/**
 * Owns one GoogleApiClient for an activity. The client is rebuilt when login scopes are needed,
 * and error-resolution flags are kept across recreation through saveState and the constructor.
 */
public class GoogleSignInHelper
        implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ServerAuthCodeCallbacks,
        GoogleApiProvider
{
    // Reference to the activity that launched the connection.
    private Activity activity;

    // The google play services client.
    private GoogleApiClient client;

    // True when we're already attempting to resolve an error condition.  Ensures that we don't
    // launch multiple error intents at the same time.
    private boolean resolvingError;

    // False once an error turned out not to be recoverable; no further resolution is attempted.
    private boolean shouldResolve;

    // True when the login scope has been requested.
    private boolean requireLoginScope;

    // Kept in the saved instance state.
    private boolean loginSuccess;

    /**
     * Restored state wins over defaults. shouldResolve defaults to true, so a fresh helper may try
     * to resolve errors.
     */
    public GoogleSignInHelper(Activity activity, Bundle savedInstanceState) {
        boolean newUserRequireLogin = SessionManager.canShowInviteReminder() && SessionManager.isNewUser();

        // If we have restored state, prefer that
        if (savedInstanceState != null) {
            this.resolvingError = savedInstanceState.getBoolean("resolving_error", false);
            this.shouldResolve = savedInstanceState.getBoolean("should_resolve", true);
            // A restored false can still become true when the new-user check holds. That check can
            // only turn the login scope on.
            this.requireLoginScope
                    = savedInstanceState.getBoolean("require_login_scope", false)
                    || newUserRequireLogin;
            this.loginSuccess = savedInstanceState.getBoolean("login_success", false);
        } else {
            this.resolvingError = false;
            this.shouldResolve = true;
            this.requireLoginScope = newUserRequireLogin;
            this.loginSuccess = false;
        }

        this.activity = activity;
        // The first client never has login scopes or a server auth code callback. Only
        // registerConnectionCallbacks rebuilds it with both.
        this.client = GoogleApiClients.createClient(this.activity, this, this, null, false);
    }

    @Override
    public GoogleApiClient getApiClient() {
        return client;
    }

    /**
     * Replaces the activity used for error dialogs and client rebuilds.
     */
    public void attachActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * These callbacks belong to the current client only. A rebuild in registerConnectionCallbacks
     * drops them.
     */
    public void registerCallbacks(GoogleApiClient.ConnectionCallbacks callbacks) {
        client.registerConnectionCallbacks(callbacks);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // If we are already trying to resolve, don't attempt again.  If shouldResolve is false,
        // a previous error could not be resolved.
        if (!resolvingError && shouldResolve) {
            if (connectionResult.hasResolution()) {
                // The error has a resolution; mark it as being resolved while it shows.
                try {
                    // Set before launching, so further failures are ignored while the resolution
                    // UI is up. 1001 is the request code matched in onActivityResult.
                    resolvingError = true;
                    connectionResult.startResolutionForResult(activity, 1001);
                } catch (IntentSender.SendIntentException e) {
                    // There was an error with the resolution intent.  Try again.
                    Logger.logException(e, "There was an error with the resolution intent.");
                    // Cleared, so a later failure can be handled again.
                    resolvingError = false;
                    client.connect();
                }
            } else {
                showErrorDialog(connectionResult);
            }
        }
    }

    @Override
    public void registerConnectionCallbacks(GoogleApiClient.ConnectionCallbacks callbacks) {
        // The old client is replaced. Only the callbacks passed here are registered on the new
        // one.
        client.disconnect();

        // Set required login scope
        requireLoginScope = true;

        // Rebuild the client with the login scopes and a server auth code request, then reconnect.
        client = GoogleApiClients.createClient(activity, this, this, this, true);
        client.registerConnectionCallbacks(callbacks);

        client.connect();
    }

    /**
     * Recoverable errors show a dialog that holds resolvingError until it is dismissed. Anything
     * else stops all further resolution attempts for this helper.
     */
    private void showErrorDialog(ConnectionResult connectionResult) {
        int errorCode = connectionResult.getErrorCode();

        if (GooglePlayServicesUtil.isUserRecoverableError(errorCode)) {
            Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(
                    errorCode, activity, 1001);

            errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    resolvingError = false;
                }
            });

            errorDialog.show();
            // Set after show(). The dismiss listener is the only thing that clears it.
            resolvingError = true;
        } else {
            // Not user recoverable.
            String errorString = GooglePlayServicesUtil.getErrorString(errorCode);

            try {
                // Log this, but never let the logging throw.
                EventProperties props = new EventProperties();
                props.put("google_error_code", errorString);
                props.put("google_error_location", this.getClass().getName() + " showErrorDialog");
                AnalyticsTracker.getInstance().trackEventWithProperties("ViewGoogleErrorDialog", props);
                Logger.info("Google Play Services Error: " + errorString);
            } catch (Exception e) {}

            // If we're not able to resolve, there's no reason to try again.
            shouldResolve = false;
        }
    }

    /**
     * Only request code 1001 is handled. The flag is cleared for any result, but a retry happens
     * only on RESULT_OK.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001) {
            // We're returning from a resolution dialog.  Try to sign in again.
            resolvingError = false;
            if (resultCode == activity.RESULT_OK) {
                // Only attempt connect if we're not currently connected or attempting to connect
                if (!client.isConnecting() && !client.isConnected()) {
                    client.connect();
                }
            }
        }
    }

    /**
     * The scopes are passed back only when canShowInviteReminder is false.
     */
    @Override
    public GoogleApiClient.ServerAuthCodeCallbacks.CheckResult onCheckServerAuthorization(String accountName, Set<Scope> scopes) {
        if (SessionManager.canShowInviteReminder()) {
            return GoogleApiClient.ServerAuthCodeCallbacks.CheckResult.newAuthNotRequiredResult();
        } else {
            return GoogleApiClient.ServerAuthCodeCallbacks.CheckResult.newAuthRequiredResult(scopes);
        }
    }

    /**
     * The auth retry runs on its own thread so this callback does not block. The Google user
     * update below runs at once and does not wait for that thread. Always returns true.
     */
    @Override
    public boolean onUploadServerAuthCode(final String googleId, final String accessCode) {
        // We have a google access code.  Go ahead and execute an auth retry with it.
        AuthCredentials credentials = new AuthCredentials();
        credentials.googleAccessCode = accessCode;

        Thread registerTask = new Thread(new AuthRetryTask(TroveApplication.getInstance().getWebComponent(),
                TroveApplication.getInstance().getDataComponent(), credentials));
        registerTask.setPriority(Thread.NORM_PRIORITY);
        registerTask.start();

        // Update google user information
        TroveApplication.getInstance().getDataComponent().getSettingsStore().setGooglePlusLoggedIn();

        return true;
    }

    @Override
    public void onConnected(Bundle bundle) {}

    /**
     * Makes the same client call as connect().
     */
    @Override
    public void onConnectionSuspended(int i) {
        client.connect();
    }

    public void connect() {
        client.connect();
    }

    public void disconnect() {
        client.disconnect();
    }

    /**
     * Keys must match the ones read in the constructor, or restored state falls back to defaults.
     */
    public void saveState(Bundle savedInstanceState) {
        savedInstanceState.putBoolean("resolving_error", resolvingError);
        savedInstanceState.putBoolean("should_resolve", shouldResolve);
        savedInstanceState.putBoolean("require_login_scope", requireLoginScope);
        savedInstanceState.putBoolean("login_success", loginSuccess);
    }
}
