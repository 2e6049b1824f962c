/*
 * Welcomes a user who arrived through a referral by showing the sender's photo, a title and a
 * description, then offers Facebook sign-in, Google sign-in or skipping. The host activity must
 * implement WelcomeHost, ComponentProvider and GoogleApiProvider; the code casts it to each of
 * these. A Facebook login token is put into AuthCredentials and run by AuthRetryTask on a
 * background thread, and success comes back as a RegistrationCompleteEvent that hides the spinner
 * and calls onLoginComplete. Skipping, or cancelling Facebook login, calls onWelcomeFinished
 * instead. Google sign-in goes through the host's client, which reports back to this fragment
 * through the connection callbacks.
 */
package com.talvafen.trove.fragment.referral;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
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
import com.talvafen.trove.appstart.ComponentProvider;
import com.talvafen.trove.appstart.GoogleApiProvider;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.appstart.tasks.AuthRetryTask;
import com.talvafen.trove.bus.events.markers.RegistrationCompleteEvent;
import com.talvafen.trove.common.analytics.props.EventProperties;
import com.talvafen.trove.common.analytics.tracker.AnalyticsTracker;
import com.talvafen.trove.fragment.BusSupportFragment;
import com.talvafen.trove.web.model.auth.AuthCredentials;

/**
 * Implements ConnectionCallbacks so that the Google sign-in button can register this fragment with
 * the host's Google client.
 */
public class ReferralWelcomeFragment extends BusSupportFragment implements GoogleApiClient.ConnectionCallbacks {

    // establish tag for static access
    public static String getFragmentTag() {
        // Uses the fully qualified class name, which is stable and unique, as the fragment tag.
        return ReferralWelcomeFragment.class.getName();
    }

    public static interface WelcomeHost {
        void onLoginComplete();
        void onWelcomeFinished();
    }

    private LoginButton facebookLoginButton;
    private SignInButton googleLoginButton;
    private Button skipLoginButton;
    private ProgressBarCircularIndeterminate loadingIndicator;
    private CallbackManager callbackManager;

    private WelcomeHost host;

    /**
     * The same key is used to read the flag from the arguments and to write it into the saved
     * state.
     */
    private static String googleLoginRequestedKey = "google_login_requested_key";
    /**
     * Set to true when the Google button is tapped and kept across re-creation by
     * onSaveInstanceState.
     */
    private boolean googleLoginRequested;

    private Long senderUserId;

    /**
     * senderUserId and promoId are unboxed by putLong, so passing null for either throws
     * NullPointerException.
     */
    public static ReferralWelcomeFragment newInstance(Long senderUserId, String senderName, String senderProfileUrlPath, String referralAmount, String title, String description, Long promoId) {
        ReferralWelcomeFragment fragment = new ReferralWelcomeFragment();
        Bundle args = new Bundle();
        args.putLong("sender_user_id", senderUserId);
        args.putString("sender_name", senderName);
        args.putString("sender_profile_url", senderProfileUrlPath);
        args.putString("referral_amount", referralAmount);
        args.putString("title", title);
        args.putString("description", description);
        args.putLong("promo_id", promoId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getLong returns 0 when the key is missing.
        senderUserId = getArguments().getLong("sender_user_id");
        googleLoginRequested = getArguments().getBoolean(googleLoginRequestedKey, false);

        // Declared final so that the click and login listeners below can capture it for their
        // analytics properties.
        final Long promoId = getArguments().getLong("promo_id");

        // host activity
        host = (WelcomeHost) getActivity();

        // setup view
        View view = inflater.inflate(R.layout.fragment_referral_welcome, container, false);

        // welcome title
        TextView welcomeTitleTextView = (TextView) view.findViewById(R.id.welcome_title_textview);
        welcomeTitleTextView.setText(Html.fromHtml(getArguments().getString("title")));

        TextView welcomeDescriptor = (TextView) view.findViewById(R.id.welcome_descriptor_textview);
        welcomeDescriptor.setText(Html.fromHtml(getArguments().getString("description")));

        // terms and privacy
        TextView promoTerms = (TextView) view.findViewById(R.id.welcome_term_and_privacy);
        promoTerms.setText(Html.fromHtml(getResources().getString(R.string.welcome_terms_and_privacy)));

        // sender profile
        ImageView profileImageView = (ImageView) view.findViewById(R.id.profile_image_view);
        // Glide fetches the sender's photo asynchronously; the placeholder appears while it loads
        // and also replaces it if loading fails, so the image view is never empty.
        Glide.with(this).load(getArguments().getString("sender_profile_url")).placeholder(R.drawable.profile_placeholder)
                .error(R.drawable.profile_placeholder).centerCrop().crossFade().into(profileImageView);

        loadingIndicator = (ProgressBarCircularIndeterminate) view.findViewById(R.id.loading_progress_indicator);
        hideProgress();

        // sign in with facebook
        facebookLoginButton = (LoginButton)view.findViewById(R.id.facebook_login_button);
        facebookLoginButton.setReadPermissions(AppConstants.FACEBOOK_PERMISSIONS);
        // Lets the login button start its login activity from this fragment, so the result comes
        // back to this fragment's onActivityResult and reaches callbackManager.
        facebookLoginButton.setFragment(this);
        callbackManager = CallbackManager.Factory.create();
        facebookLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                handleLoginResult(loginResult);
            }

            public void handleLoginResult(LoginResult loginResult) {
                // The progress stays visible until onEventMainThread handles a
                // RegistrationCompleteEvent.
                showProgress();

                // create auth credentials
                AuthCredentials credentials = new AuthCredentials();
                // Only the Facebook access token is sent; the server-side authentication uses it
                // in place of a password.
                credentials.facebookToken = loginResult.getAccessToken().getToken();

                // auth
                Thread authRetryThread =
                        new Thread(new AuthRetryTask(((ComponentProvider) getActivity()).getWebComponent(), ((ComponentProvider) getActivity()).getDataComponent(), credentials));
                // Authentication runs off the main thread, so its network work never blocks the
                // UI. This fragment learns the outcome only through RegistrationCompleteEvent.
                authRetryThread.setPriority(Thread.NORM_PRIORITY);
                authRetryThread.start();

                // analytics
                try {
                    EventProperties eventProperties = new EventProperties();
                    eventProperties.put("promo_id", promoId);
                    AnalyticsTracker.getInstance().trackEventWithProperties("ReferralWelcomeFacebookSignin", eventProperties);
                } catch (Exception e) {
                    // pass
                }
            }

            @Override
            public void onCancel() {
                // analytics
                AnalyticsTracker.getInstance().trackEvent("MixpanelEventLoginSkipped");
                // Cancelling Facebook login does the same as skipping: the host moves on to
                // routing.
                host.onWelcomeFinished();
            }

            @Override
            public void onError(FacebookException e) {
                // On error only a toast appears; the spinner was never shown on this path, so
                // nothing needs hiding.
                Toast.makeText(getActivity(), TroveApplication.getAppContext().getString(R.string.login_no_strangers_here_error), Toast.LENGTH_LONG).show();
            }
        });

        // google sign in
        googleLoginButton = (SignInButton) view.findViewById(R.id.google_login_button);
        googleLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After registration, the host's Google client calls onConnected on this fragment,
                // and onConnected shows the spinner.
                googleLoginRequested = true;
                // set connection callbacks
                ((GoogleApiProvider) getActivity()).registerConnectionCallbacks(ReferralWelcomeFragment.this);

                // analytics
                try {
                    EventProperties eventProperties = new EventProperties();
                    eventProperties.put("promo_id", promoId);
                    AnalyticsTracker.getInstance().trackEventWithProperties("ReferralWelcomeGoogleSignin", eventProperties);
                } catch (Exception e) {
                    // pass
                }
            }
        });
        googleLoginButton.setStyle(1, 1);

        // setup Skip button
        skipLoginButton = (Button) view.findViewById(R.id.skip_login_button);
        skipLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // analytics
                try {
                    EventProperties eventProperties = new EventProperties();
                    eventProperties.put("promo_id", promoId);
                    AnalyticsTracker.getInstance().trackEventWithProperties("ReferralWelcomeSkippedSignin", eventProperties);
                } catch (Exception e) {
                    // pass
                }

                // Runs after the analytics attempt, so the event is tracked before the host moves
                // on.
                host.onWelcomeFinished();
            }
        });
        // Custom resizing of button to match style of FacebookButton
        facebookLoginButton.post(new Runnable() {
            @Override
            public void run() {
                // Runs from post, meaning after layout; read any earlier, the width and height
                // would still be 0.
                int width = facebookLoginButton.getWidth();
                int height = facebookLoginButton.getHeight();

                // Gives the skip button the same size, font and gravity as the Facebook button so
                // the two line up.
                skipLoginButton.setWidth(width);
                skipLoginButton.setHeight(height);
                skipLoginButton.setTypeface(facebookLoginButton.getTypeface());
                skipLoginButton.setGravity(facebookLoginButton.getGravity());
                skipLoginButton.setScaleX(1.4f);
                skipLoginButton.setScaleY(1.4f);
                skipLoginButton.invalidate();
            }
        });

        // analytics
        try {
            EventProperties eventProperties = new EventProperties();
            eventProperties.put("promo_id", promoId);
            AnalyticsTracker.getInstance().trackEventWithProperties("ReferralWelcomeViewed", eventProperties);
        } catch (Exception e) {
            // pass
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The flag is written before super so that it goes into the same Bundle the framework
        // saves.
        savedInstanceState.putBoolean(googleLoginRequestedKey, googleLoginRequested);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the Facebook callbacks registered in onCreateView would never
        // fire after the login activity returns.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Progress is shown once the Google client connects and is hidden only by
        // RegistrationCompleteEvent.
        showProgress();
    }

    @Override
    public void onConnectionSuspended(int cause) {}

    /**
     * The only place in this class that calls onLoginComplete; it also clears the spinner that the
     * login paths left showing.
     */
    public void onEventMainThread(RegistrationCompleteEvent eventMarker) {
        hideProgress();
        host.onLoginComplete();
    }

    /**
     * Does nothing before the view has been created.
     */
    public void showProgress() {
        if(loadingIndicator != null) {
            loadingIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing before the view has been created.
     */
    public void hideProgress() {
        if(loadingIndicator != null) {
            loadingIndicator.setVisibility(View.GONE);
        }
    }
}
