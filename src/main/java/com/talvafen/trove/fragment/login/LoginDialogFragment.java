/*
 * Modal login prompt that lets the user sign in with Facebook or Google, or skip. Facebook results
 * come back through onActivityResult into the callback manager, and a success starts an
 * AuthRetryTask on a background thread with the Facebook token while the spinner shows. The Google
 * button hands this fragment to the host as connection callbacks, and onConnected then shows the
 * spinner. Both paths end when a RegistrationCompleteEvent arrives on the main thread, which hides
 * the spinner, reports onLoginComplete and dismisses; cancelling instead reports onLoginSkipped.
 */
package com.talvafen.trove.fragment.login;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.talvafen.trove.AppConstants;
import com.talvafen.trove.R;
import com.talvafen.trove.activity.BaseActivity;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.appstart.tasks.AuthRetryTask;
import com.talvafen.trove.bus.events.markers.RegistrationCompleteEvent;
import com.talvafen.trove.common.analytics.tracker.AnalyticsTracker;
import com.talvafen.trove.fragment.BusDialogFragment;
import com.talvafen.trove.web.model.auth.AuthCredentials;

/**
 * Login prompt offering Facebook and Google sign-in. The host activity is cast without a check to
 * LoginDialogListener, and to BaseActivity on the Facebook and the Google path.
 */
public class LoginDialogFragment extends BusDialogFragment implements GoogleApiClient.ConnectionCallbacks {
    /**
     * Keys into the arguments and saved-state bundles; a restored bundle is looked up by the same
     * strings, so they must stay stable.
     */
    private static String descriptorTextKey = "no_strangers_descriptor_text";
    private static String mustacheHiddenKey = "no_strangers_mustache_image_hidden";
    private static String loginRequiredKey = "facebook_login_required_login";
    private static String googleLoginRequestedKey = "google_login_requested";

    private LoginDialogListener listener;
    private LoginButton facebookLoginButton;
    private SignInButton googleLoginButton;
    private CallbackManager callbackManager;
    private ProgressBarCircularIndeterminate progressBar;
    /**
     * Set when the Google button is pressed and written to the saved state; onCreateView reloads
     * it from the arguments, defaulting to false.
     */
    private boolean googleLoginRequested;


    public static final String TAG = LoginDialogFragment.class.getName();

    /**
     * loginRequired is always stored as false here, so a dialog built through this factory shows
     * the Google button.
     */
    public static final LoginDialogFragment newInstance(String descriptorText, boolean mustacheHidden) {
        LoginDialogFragment dialog = new LoginDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString(descriptorTextKey, descriptorText);
        arguments.putBoolean(mustacheHiddenKey, mustacheHidden);
        arguments.putBoolean(loginRequiredKey, false);
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Must run before the dialog's content view is set, which the framework does later with
        // the view returned from onCreateView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        configureDialog(dialog);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // Reassigned on every view creation, so after a recreation the listener follows the
        // current host activity.
        listener = (LoginDialogListener) getActivity();
        String descriptorText = arguments.getString(descriptorTextKey);
        boolean mustacheHidden = arguments.getBoolean(mustacheHiddenKey);
        boolean loginRequired = arguments.getBoolean(loginRequiredKey);
        this.googleLoginRequested = arguments.getBoolean(googleLoginRequestedKey, false);

        View view = inflater.inflate(R.layout.fragment_login_dialog, container, false);
        final TextView descriptor = (TextView) view.findViewById(R.id.no_strangers_descriptor_textview);
        descriptor.setText(descriptorText);

        ImageView mustache = (ImageView) view.findViewById(R.id.no_strangers_mustache_imageview);
        if (mustacheHidden) {
            mustache.setVisibility(View.GONE);
        }

        progressBar = (ProgressBarCircularIndeterminate) view.findViewById(R.id.loading_progress_indicator);
        // Starts hidden; only a login in progress shows it.
        hideProgress();
        facebookLoginButton = (LoginButton) view.findViewById(R.id.facebook_login_button);
        facebookLoginButton.setReadPermissions(AppConstants.FACEBOOK_PERMISSIONS);
        // Makes the button start the Facebook login from this fragment, so the result arrives in
        // this fragment's onActivityResult and from there reaches callbackManager.
        facebookLoginButton.setFragment(LoginDialogFragment.this);
        // Created fresh with each view; onActivityResult forwards into whichever instance is
        // current.
        callbackManager = CallbackManager.Factory.create();

        TextView termsView = (TextView) view.findViewById(R.id.term_and_privacy);
        termsView.setText(Html.fromHtml(getResources().getString(R.string.agree_to_terms_and_privacy)));
        // Without a movement method, links in the HTML terms text would not respond to taps.
        termsView.setMovementMethod(LinkMovementMethod.getInstance());

        facebookLoginButton.registerCallback(callbackManager, new FacebookCallback() {

            @Override
            public void onSuccess(Object success) {
                handleLoginResult((LoginResult) success);
            }

            // The token exchange runs on a plain background thread. Its outcome comes back only
            // through RegistrationCompleteEvent, which hides the progress and dismisses the dialog.
            public void handleLoginResult(LoginResult result) {
                showProgress();
                AuthCredentials authRequest = new AuthCredentials();
                authRequest.facebookToken = result.getAccessToken().getToken();
                Runnable r = new AuthRetryTask(((BaseActivity) getActivity()).getWebComponent(), ((BaseActivity) getActivity()).getDataComponent(), authRequest);
                Thread thread = new Thread(r);
                thread.setPriority(Thread.NORM_PRIORITY);
                thread.start();

                // Analytics errors are swallowed so a tracking failure does not interrupt the
                // login flow.
                try{
                    AnalyticsTracker.getInstance().trackEvent("MixpanelEventFacebookLogin");
                } catch (Exception e) {

                }

            }

            @Override
            public void onCancel() {
                // Cancelling the Facebook flow counts as skipping login and closes the dialog.
                listener.onLoginSkipped();
                try{
                    AnalyticsTracker.getInstance().trackEvent("MixpanelEventLoginSkipped");
                } catch (Exception e) {

                }

                dismiss();
            }

            @Override
            public void onError(FacebookException error) {
                // The dialog stays open on error, so the user can try again.
                Toast.makeText(getActivity(), TroveApplication.getAppContext().getString(R.string.login_no_strangers_here_error), Toast.LENGTH_LONG).show();
            }

        });

        view.setLayoutParams(new ViewGroup.LayoutParams(50, 50));

        googleLoginButton = (SignInButton)view.findViewById(R.id.google_login_button);
        // When login is required, the Google option is hidden and Facebook is the only sign-in
        // choice.
        if(loginRequired) {
            googleLoginButton.setVisibility(View.GONE);
        } else {
            googleLoginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks the Google flow as started; once the host reports a connection,
                    // onConnected shows the progress.
                    googleLoginRequested = true;
                    ((BaseActivity) getActivity()).registerConnectionCallbacks(LoginDialogFragment.this);

                    try {
                        AnalyticsTracker.getInstance().trackEvent("MixpanelEventGoogleLogin");
                    } catch (Exception e) {

                    }

                }
            });
            googleLoginButton.setStyle(SignInButton.SIZE_WIDE, SignInButton.COLOR_LIGHT);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A back press, or a touch outside (allowed by configureDialog), cancels the dialog and
        // counts as skipping login.
        listener.onLoginSkipped();
        super.onCancel(dialog);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keeps the Google-in-progress flag across recreation.
        outState.putBoolean(googleLoginRequestedKey, googleLoginRequested);
        super.onSaveInstanceState(outState);
    }

    private void configureDialog(Dialog dialog) {
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle(R.string.login_no_strangers_here_title);
        dialog.getWindow().setGravity(Gravity.CENTER);
        setStyle(STYLE_NORMAL, R.style.MyTheme);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Routes the Facebook login activity result to the LoginButton's registered callback;
        // without it, onSuccess, onCancel and onError would not fire.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows progress while the Google login finishes. RegistrationCompleteEvent hides it again.
     */
    @Override
    public void onConnected(Bundle bundle) {
        // google connected
        showProgress();

    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    /**
     * This method is called when the event is posted
     *
     * @param event
     */
    public void onEventMainThread(RegistrationCompleteEvent event) {
        // Delivered on the main thread, so touching views and dismissing is allowed here even
        // though the token exchange ran on a background thread.
        hideProgress();
        listener.onLoginComplete();
        dismiss();
    }

    public void showProgress() {
        // progressBar is null until onCreateView runs, so earlier calls do nothing.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }


    /**
     * Implemented by the host activity: onLoginComplete follows a RegistrationCompleteEvent, and
     * onLoginSkipped follows either kind of cancel.
     */
    public interface LoginDialogListener {
        void onLoginComplete();
        void onLoginSkipped();
    }

}
