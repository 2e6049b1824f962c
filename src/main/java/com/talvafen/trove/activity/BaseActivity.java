/*
 * Serves as the common parent for the app's screens. It connects each activity to app-wide
 * services: analytics, Google sign-in through GoogleSignInHelper, the referral presenter, EventBus
 * and upload broadcasts. It also supplies the shared options menu. Lifecycle work is paired, so
 * whatever onCreate, onStart or onResume attaches is released in onDestroy, onStop or onPause.
 * Menu entries that need an account park their target in pendingIntent and start it only once the
 * login and e-mail dialogs are done, via requireLoginFor, requireEmail and onLoginComplete. A
 * LOGOUT_ACTION broadcast finishes every live instance, and the web-error dialog relies on this to
 * clear the stack on logout.
 */
package com.talvafen.trove.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.talvafen.trove.AppConstants;
import com.talvafen.trove.R;
import com.talvafen.trove.activity.buyingselling.BuyingOffersActivity;
import com.talvafen.trove.activity.buyingselling.SellingTreasuresActivity;
import com.talvafen.trove.activity.myquestions.MyQuestionsActivity;
import com.talvafen.trove.activity.profile.PayoutActivity;
import com.talvafen.trove.activity.profile.ViewAvailabilityActivity;
import com.talvafen.trove.activity.referral.NewReferralActivity;
import com.talvafen.trove.appstart.ComponentProvider;
import com.talvafen.trove.appstart.GoogleApiProvider;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.bus.event.LoginRequest;
import com.talvafen.trove.common.analytics.constants.AnalyticsEvent;
import com.talvafen.trove.common.analytics.props.EventProperties;
import com.talvafen.trove.common.analytics.tracker.AnalyticsTracker;
import com.talvafen.trove.common.analytics.tracker.UpdateCallback;
import com.talvafen.trove.common.branch.session.BranchTracker;
import com.talvafen.trove.common.imaging.EmailDialogs;
import com.talvafen.trove.common.imaging.ShareIntents;
import com.talvafen.trove.common.login.connection.GoogleSignInHelper;
import com.talvafen.trove.common.logging.Logger;
import com.talvafen.trove.common.referral.ReferralPresenter;
import com.talvafen.trove.data.access.DataAccessManager;
import com.talvafen.trove.data.session.SessionManager;
import com.talvafen.trove.web.client.WebServiceLocator;
import com.talvafen.trove.fragment.login.LoginDialogFragment;

import de.greenrobot.event.EventBus;

import hotchemi.android.rate.OnClickButtonListener;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base activity.
 * Includes the "global" action bar
 */
public abstract class BaseActivity extends AppCompatActivity implements
        GoogleApiClient.ConnectionCallbacks,
        ComponentProvider, GoogleApiProvider, LoginDialogFragment.LoginDialogListener {

    /**
     * Target screen of the last menu choice that had to wait for login or e-mail entry; it is
     * started and cleared once those dialogs complete, and dropped by onLoginSkipped.
     */
    private Intent pendingIntent;
    /**
     * Finishes this activity when a LOGOUT_ACTION broadcast arrives; registered in onCreate and
     * unregistered in onDestroy, so it lives exactly as long as the activity.
     */
    private BroadcastReceiver finishReceiver;
    /**
     * Receives upload service broadcasts only between onResume and onPause, because it is
     * registered and unregistered there.
     */
    private final com.alexbbb.uploadservice.UploadServiceBroadcastReceiver uploadListener
            = new com.alexbbb.uploadservice.UploadServiceBroadcastReceiver() {

        @Override
        public void onProgress(String uploadId, int progress) {

        }

        @Override
        public void onCompleted(String uploadId, int serverResponseCode, String serverResponseMessage) {

        }

        @Override
        public void onError(String uploadId, Exception exception) {
            // Only failures give the user feedback, as a long toast; the progress and completion
            // callbacks above are left empty.
            Toast.makeText(BaseActivity.this.getApplicationContext(),
                    TroveApplication.getAppContext().getString(R.string.photo_upload_error),
                    Toast.LENGTH_LONG)
                    .show();
        }
    };

    /**
     * Owns the GoogleApiClient. It is created in onCreate, so getApiClient and
     * registerConnectionCallbacks throw a NullPointerException if called before then.
     */
    protected GoogleSignInHelper activityDelegate;

    protected View loadingView;

    /**
     * True from onPause or onSaveInstanceState until the end of the next onResume; an
     * AtomicBoolean, so isPaused sees the latest value from any thread.
     */
    private AtomicBoolean paused = new AtomicBoolean(false);
    protected ReferralPresenter<BaseActivity> presenter;

    public BaseActivity() {
        // The presenter is built before onCreate runs, so presenter.restore in onCreate and
        // getReferralUrl in the menu always find an instance.
        presenter = new ReferralPresenter<>(this);
    }

    /**
     * Tag written to the debug log when onCreate runs.
     */
    public abstract String getLogTag();

    @Override
    public DataAccessManager getDataComponent() {
        // Both component getters cast getApplication(), so the app must run under TroveApplication
        // or these calls throw ClassCastException.
        return ((TroveApplication) getApplication()).getDataComponent();
    }

    @Override
    public WebServiceLocator getWebComponent() {
        return ((TroveApplication) getApplication()).getWebComponent();
    }

    @Override
    public GoogleApiClient getApiClient() {
        return activityDelegate.getApiClient();
    }

    @Override
    public void registerConnectionCallbacks(GoogleApiClient.ConnectionCallbacks callbacks) {
        activityDelegate.registerConnectionCallbacks(callbacks);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.debug(getLogTag());
        AnalyticsTracker.getInstance().initMixpanel(this);
        // This listener, like any other update listener, is cleared again by removeUpdateListeners
        // in onStop.
        AnalyticsTracker.getInstance().addUpdateListener(new UpdateCallback() {
            @Override
            public void onUpdatesReceived() {
              // nothing to do
            }
        });

        pendingIntent = null;

        IntentFilter filter = new IntentFilter();
        finishReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        filter.addAction(AppConstants.LOGOUT_ACTION);
        // Registering in onCreate rather than onStart keeps stopped activities in the back stack
        // listening, so one logout broadcast finishes the whole stack.
        registerReceiver(finishReceiver, filter);

        // The helper must exist before the first onStart, which calls connect on it;
        // savedInstanceState hands back what saveState wrote in onSaveInstanceState.
        activityDelegate = new GoogleSignInHelper(this, savedInstanceState);

        activityDelegate.attachActivity(this);
        activityDelegate.registerCallbacks(this);
        presenter.restore(savedInstanceState);

        // A missing extra counts as false. Tracking failures are swallowed so they cannot abort
        // onCreate.
        Boolean fromPush = getIntent().getBooleanExtra(AppConstants.FROM_PUSH_NOTIFICATION_KEY, false);
        if (fromPush) {
            try {
                AnalyticsTracker.getInstance().trackCampaignEvent(AnalyticsEvent.OPENED_FROM_PUSH, null);
            } catch (Exception ignore) {}
        }

        setUpRatePrompt();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so LoginRequest events reach only started
        // activities.
        EventBus.getDefault().register(this);
        activityDelegate.connect();
        presenter.onStart();

        AnalyticsTracker.getInstance().onActivityStarted(this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Override as needed
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Override as needed
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with uploadListener.unregister(this) in onPause.
        uploadListener.register(this);
        // A Play Services problem is only reported, and the activity carries on either way. Its
        // error string and the class name plus " onResume" go to analytics, and the string is also
        // logged.
        int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (errorCode != ConnectionResult.SUCCESS) {
            String errorCodeStr = GooglePlayServicesUtil.getErrorString(errorCode);
            try {
                EventProperties eventProperties = new EventProperties();
                eventProperties.put("google_error_code", errorCodeStr);

                eventProperties.put("google_error_location", getClass()
                        .getName() + " onResume");
                AnalyticsTracker.getInstance().trackEventWithProperties("ViewGoogleErrorDialog", eventProperties);
                Logger.info("Google Play Services Error: " + errorCodeStr);
            } catch (Exception ignore) {}
         }
        AnalyticsTracker.getInstance().onActivityResumed(this);
        // Cleared last, after the upload listener and analytics have resumed.
        paused.set(false);
    }

    @Override
    protected void onPause() {
        // Marked paused first, before the listeners are detached.
        paused.set(true);
        uploadListener.unregister(this);
        AnalyticsTracker.getInstance().onActivityPaused(this);
        super.onPause();
    }

    @Override
    public void onStop() {
        // Mirrors onStart: the client disconnects, the presenter stops and the EventBus
        // registration is dropped. The Branch session is also closed each time any screen stops.
        activityDelegate.disconnect();
        presenter.onStop();
        EventBus.getDefault().unregister(this);
        BranchTracker.closeSession(getApplicationContext());

        AnalyticsTracker.getInstance().onActivityStopped(this);
        AnalyticsTracker.getInstance().removeUpdateListeners();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Pending analytics data is flushed before the receiver registered in onCreate is
        // released.
        AnalyticsTracker.flushAll();

        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Counts as paused once state is saved, even if onPause has not run yet. The helper's
        // state goes into the same bundle that onCreate later passes back to it.
        paused.set(true);
        activityDelegate.saveState(outState);
        super.onSaveInstanceState(outState);
    }


    public boolean isPaused() {
        return paused.get();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, is also passed on to the sign-in helper.
        activityDelegate.onActivityResult(requestCode, resultCode, data);
    }

    // Show the web error; if the event asks for it, log out and go back to the start screen
    public void onEventMainThread(final LoginRequest event) {
        // The dialog can only be closed with OK; event.token is shown as its message.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(event.token)
                .setCancelable(false)
                .setTitle(getString(R.string.web_error_title))
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,  int id){
                        // Only a logged-in session is torn down. The broadcast finishes every
                        // BaseActivity still registered (see onCreate), and the start screen then
                        // opens with NEW_TASK and CLEAR_TOP.
                        if (event.loggedIn) {
                            SessionManager.logOut();

                            // send broadcast to clear activity stack and then launch the start screen
                            Intent killActivitiesIntent = new Intent();
                            killActivitiesIntent.setAction(AppConstants.LOGOUT_ACTION);
                            sendBroadcast(killActivitiesIntent);

                            Intent loginActivity = new Intent(BaseActivity.this, AppStartActivity.class);
                            loginActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(loginActivity);
                        }
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.global, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Respond to the action bar's Up/Home button
            Intent upIntent = NavUtils.getParentActivityIntent(this);
            // If the parent does not belong to this task, its parent stack is rebuilt and started;
            // otherwise the activity navigates up to the existing parent.
            if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                TaskStackBuilder.create(this)
                        .addNextIntentWithParentStack(upIntent).startActivities();
            } else {
                NavUtils.navigateUpTo(this, upIntent);
            }
        }
        else if (id == R.id.action_share) {
            try {
                AnalyticsTracker.getInstance().trackEvent("OtherSharePressed");
            } catch (Exception ignore) {}

            // The share text carries the referral link held by the presenter.
            String url = presenter.getReferralUrl();
            startActivity(ShareIntents.createInviteIntent(this, getString(R.string.share_trove_text), url));
        }
        else if (id == R.id.action_settings) {
            // Pattern for account-only screens: store the intent, then start it at once only if
            // requireLoginFor shows no dialog. Otherwise it waits for onLoginComplete or the
            // e-mail callback.
            pendingIntent = new Intent(this, SettingsActivity.class);
            if (! requireLoginFor(getString(R.string.login_no_strangers_here_setting_descriptor))) {
                startActivity(pendingIntent);
                pendingIntent = null;
            }
        }
        else if (id == R.id.action_faq) {
            pendingIntent = WebViewActivity.createIntentWithTitle(this,
                    getResources().getString(R.string.faq_url), true,
                    false, getResources().getString(R.string.faq_title));
            startActivity(pendingIntent);
        }
        else if (id == R.id.action_buying_offers) {
            pendingIntent = new Intent(this, BuyingOffersActivity.class);
            if (! requireLoginFor(getString(R.string.login_no_strangers_here_buying_descriptor))) {
                startActivity(pendingIntent);
                pendingIntent = null;
            }
        }
        else if (id == R.id.action_selling_treasures) {
            pendingIntent = new Intent(this, SellingTreasuresActivity.class);
            if (! requireLoginFor(getString(R.string.login_no_strangers_here_selling_descriptor))) {
                startActivity(pendingIntent);
                pendingIntent = null;
            }
        }
        else if (id == R.id.action_new_referral_icon) {
            startActivity(NewReferralActivity.getStartIntent(this));

            try {
                AnalyticsTracker.getInstance().trackEvent("InviteGiftIconPressed");
            } catch (Exception ignore) {}
        }
        else if (id == R.id.action_new_referral_text) {
            startActivity(NewReferralActivity.getStartIntent(this));

            try {
                AnalyticsTracker.getInstance().trackEvent("InviteMenuPressed");
            } catch (Exception ignore) {}
        }
        else if (id == R.id.action_availabilities) {
            pendingIntent = new Intent(this, ViewAvailabilityActivity.class);
            if (! requireLoginFor(getString(R.string.login_no_strangers_here_availability_descriptor))) {
                startActivity(pendingIntent);
                pendingIntent = null;
            }
        }
        else if (id == R.id.action_my_questions) {
            pendingIntent = MyQuestionsActivity.createIntent(this);
            if (! requireLoginFor(getString(R.string.login_no_strangers_here_my_questions))) {
                startActivity(pendingIntent);
                pendingIntent = null;
            }
        }
        else if (id == R.id.action_blog) {
            pendingIntent = WebViewActivity.createIntent(this,
                    getResources().getString(R.string.blog_url), true,
                    false);
            startActivity(pendingIntent);
            pendingIntent = null;
        }
        else if (id == R.id.action_payout) {
            pendingIntent = new Intent(this, PayoutActivity.class);
            if (!requireLoginFor(getString(R.string.login_no_strangers_here_payout_descriptor))) {
                startActivity(pendingIntent);
                pendingIntent = null;
            }
        }
        else {
            // Unknown items go to the framework; each branch above reports its item as handled.
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    /**
     * Both loading toggles do nothing until a subclass assigns loadingView.
     */
    public void hideLoading() {
        if (loadingView != null) loadingView.setVisibility(View.GONE);
    }

    public void showLoading() {
        if (loadingView != null) loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns true when a dialog now stands between the user and pendingIntent. When
     * canShowInviteReminder is false, the login dialog with descriptor s is shown; otherwise the
     * e-mail check decides.
     */
    private boolean requireLoginFor(String s) {
        boolean loginShowing;
        if (!SessionManager.canShowInviteReminder()) {
            LoginDialogFragment.newInstance(s, false)
                    .show(this.getSupportFragmentManager(), LoginDialogFragment.TAG);
            loginShowing = true;
        }
        else {
            loginShowing = requireEmail();
        }
        return loginShowing;
    }

    /**
     * When no valid e-mail is stored, opens the e-mail dialog and returns true; that dialog's
     * completion starts and clears pendingIntent. Returns false when the e-mail is already valid.
     */
    private boolean requireEmail() {
        boolean getEmailShowing;
        if ( !TroveApplication.getInstance().getDataComponent().getSettingsStore().hasValidEmail() ) {
            EmailDialogs.showEmailDialog(BaseActivity.this, null, new EmailDialogs.EmailCallback() {
                        @Override
                        public void onComplete() {
                            if (pendingIntent != null) {
                                startActivity(pendingIntent);
                                pendingIntent = null;
                            }
                        }
            });
            getEmailShowing = true;
        }
        else {
            getEmailShowing = false;
        }
        return getEmailShowing;
    }

    @Override
    public void onLoginComplete() {
        // After login the e-mail may still be missing. The deferred screen starts here only if the
        // e-mail is already valid; otherwise the e-mail dialog's callback starts it.
        if (! requireEmail()) {
            if (pendingIntent != null) {
                startActivity(pendingIntent);
                pendingIntent = null;
            }
        }
    }

    @Override
    public void onLoginSkipped() {
        // Skipping login drops the deferred screen, so a later completion starts nothing.
        pendingIntent = null;
    }


    // Sets up the rating prompt; the negative answer opens a feedback e-mail
    private static void setUpRatePrompt() {
        // Static and bound to the application context, so the prompt and its callback hold no
        // activity reference.
        final Context appContext = TroveApplication.getAppContext();

        // Thresholds passed to the prompt: 5 install days, 3 launches, 3 events, a 21-day remind
        // interval and a Later button. monitor() is called on every BaseActivity creation.
        hotchemi.android.rate.AppRate.with(appContext)
               .setInstallDays(5)
               .setLaunchTimes(3)
               .setRemindInterval(21)
               .setShowLaterButton(true)
               .setEventsTimes(3)
               .setDebug(false)
               .setOnClickButtonListener(new OnClickButtonListener() {
                   @Override
                   public void onClickButton(int which) {
                       if (which == DialogInterface.BUTTON_NEGATIVE) {
                           // NEW_TASK is required because the mail intent is started from the
                           // application context, not an activity; the message/rfc822 type steers
                           // it to e-mail apps.
                           Intent sendmail = new Intent();
                           sendmail.setAction(Intent.ACTION_SEND);
                           sendmail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                           sendmail.putExtra(Intent.EXTRA_EMAIL, new String[] {AppConstants.SUPPORT_EMAIL});
                           sendmail.putExtra(Intent.EXTRA_SUBJECT, AppConstants.FEEDBACK_SUBJECT);
                           sendmail.setType("message/rfc822");
                           TroveApplication.getAppContext().startActivity(sendmail);
                       }
                   }
               }).monitor();
    }
}
