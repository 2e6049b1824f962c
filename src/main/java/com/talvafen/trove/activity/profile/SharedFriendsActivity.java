/*
 * Shows the friends shared with one user, but only after two gates pass: the session check in
 * requireLogin, then a valid stored email. A gate that fails opens a dialog and defers the
 * fragment. The login dialog resumes through onLoginComplete, which runs the email gate. The email
 * dialog's callback shows the fragment directly. Skipping login closes the screen.
 */
package com.talvafen.trove.activity.profile;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.talvafen.trove.AppConstants;
import com.talvafen.trove.R;
import com.talvafen.trove.activity.BaseActivity;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.common.analytics.props.EventProperties;
import com.talvafen.trove.common.analytics.tracker.AnalyticsTracker;
import com.talvafen.trove.common.imaging.EmailDialogs;
import com.talvafen.trove.data.session.SessionManager;
import com.talvafen.trove.fragment.login.LoginDialogFragment;
import com.talvafen.trove.fragment.profile.SharedFriendsFragment;

public class SharedFriendsActivity extends BaseActivity implements LoginDialogFragment.LoginDialogListener {
    private String screenName = SharedFriendsActivity.class.getName();
    private Toolbar toolbar;
    private long userId;

    @Override
    public String getLogTag() {
        return screenName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Kept in a field because showSharedFriends may run later from a dialog callback. A
        // missing extra gives 0.
        userId = getIntent().getLongExtra(AppConstants.REMOTE_USER_ID_KEY, 0);

        // The gates run on every create, recreation included. The fragment is added here only on a
        // fresh start with no dialog pending.
        boolean requested = requireLogin();
        if (!requested && savedInstanceState == null){
            showSharedFriends();
        }
        // Logged on every create, unlike ReviewsActivity, which logs only on a fresh start.
        try {
            EventProperties props = new EventProperties();
            props.put("user_id", userId);
            AnalyticsTracker.getInstance().trackEventWithProperties("ViewSharedFriends", props);
        } catch (Exception e){}
    }

    // Returns true when a dialog was shown and the fragment will be added later
    private boolean requireLogin()
    {
        if (!SessionManager.canShowInviteReminder()) {
            LoginDialogFragment dialog = LoginDialogFragment.newInstance(getResources().getString(R.string.login_no_strangers_shared_friends_descriptor), false);
            dialog.show(getSupportFragmentManager(), LoginDialogFragment.TAG);
            return true;
        }

        return requireEmail();
    }
    /**
     * Returns true when the email dialog was shown. The fragment then appears only through the
     * dialog's onComplete callback.
     */
    private boolean requireEmail()
    {
        if (!TroveApplication.getInstance().getDataComponent().getSettingsStore().hasValidEmail())
        {
            EmailDialogs.showEmailDialog(this, null, new EmailDialogs.EmailCallback() {
                @Override
                public void onComplete() {
                    showSharedFriends();
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Uses replace, so calling this more than once swaps the container's content instead of
     * stacking fragments.
     */
    public void showSharedFriends() {
        SharedFriendsFragment fragment = SharedFriendsFragment.newInstance(userId);
        getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public void onLoginComplete() {
        if (!requireEmail()){
            showSharedFriends();
        }
    }
    @Override
    public void onLoginSkipped() {

        finish();
    }
}
