/*
 * Shows one conversation thread, named by treasure and other-user ids in the launch intent, behind
 * the same login and e-mail gate as the conversation list. onCreate sets up the toolbar with up
 * navigation and, unless a dialog is pending, calls showMessages to add the messages fragment.
 * Dialog callbacks call showMessages with null so the fragment is added after the gate. treasureId
 * is kept across recreation by writing it to the saved state and reading it back in showMessages.
 */
package com.talvafen.trove.activity.messaging;

import android.content.Context;
import android.content.Intent;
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
import com.talvafen.trove.fragment.messaging.MessagesFragment;

public class MessagesActivity extends BaseActivity implements
        LoginDialogFragment.LoginDialogListener {

    private String className = MessagesActivity.class.getName();
    private Toolbar toolbar;
    /**
     * Stays null until showMessages runs, so it is still null while a login or e-mail dialog is
     * pending.
     */
    private Long treasureId;

    @Override
    public String getLogTag() {
        return className;
    }

    /**
     * Both ids are stored as extras under the app's remote-id keys; showMessages reads them back
     * with getLong.
     */
    public static Intent createIntent(Long treasureId, Long otherUserId, Context context) {

        Intent messagesIntent = new Intent(context, MessagesActivity.class);
        messagesIntent.putExtra(AppConstants.REMOTE_TREASURE_ID_KEY, treasureId);
        messagesIntent.putExtra(AppConstants.REMOTE_OTHER_USER_ID_KEY, otherUserId);

        return messagesIntent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_messages);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // A pending dialog means the fragment is added later by onLoginComplete or the e-mail
        // callback.
        if (requireLogin()) {
            // Waiting for the login or e-mail dialog to finish.
            setTitle(getString(R.string.title_activity_messaging));
            return;
        }

        showMessages(savedInstanceState);
    }

    private void showMessages(Bundle savedInstanceState) {
        // Fresh start (or a dialog callback): ids come from the intent extras, the fragment is
        // built from them and the view is tracked.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            treasureId = extras.getLong(AppConstants.REMOTE_TREASURE_ID_KEY);
            Long otherUserId = extras.getLong(AppConstants.REMOTE_OTHER_USER_ID_KEY);
            MessagesFragment messagesFragment = MessagesFragment.newInstance(treasureId, otherUserId);

            getFragmentManager().beginTransaction().replace(R.id.messages_fragment_container,
                    messagesFragment, MessagesFragment.getFragmentTag()).commit();
            // Analytics: viewed message
            try {
                EventProperties props = new EventProperties();
                props.put("treasure_id", treasureId);
                props.put("user_id", otherUserId);
                // The event carries both ids; any tracking exception is caught and ignored so it
                // cannot block the screen.
                AnalyticsTracker.getInstance().trackEventWithProperties("ViewMessage", props);
            } catch (Exception ex) {

            }

        } else if (savedInstanceState.containsKey(AppConstants.REMOTE_TREASURE_ID_KEY)) {
            treasureId = savedInstanceState.getLong(AppConstants.REMOTE_TREASURE_ID_KEY);
        }
    }

    /**
     * Shows the login dialog if the user is not logged in, otherwise checks whether the
     * e-mail dialog has to be shown.
     *
     * @return true if the content has to wait for a dialog callback.
     */
    private boolean requireLogin() {
        // When canShowInviteReminder() returns false, the login dialog is shown and true tells
        // onCreate not to add content yet.
        if (!SessionManager.canShowInviteReminder()) {

            LoginDialogFragment.newInstance(
                    getResources().getString(R.string.login_no_strangers_here_messaging_descriptor),
                    false)
                    .show(getSupportFragmentManager(), LoginDialogFragment.TAG);

            return true;

        } else {
            return requireEmail();
        }
    }

    // Shows the e-mail dialog when needed; returns true if the content waits for its callback.
    private boolean requireEmail() {

        // Without a valid stored e-mail, the dialog's onComplete adds the messages later and true
        // is returned so callers wait.
        if (TroveApplication.getInstance().getDataComponent().getSettingsStore().hasValidEmail() == false) {

            EmailDialogs.showEmailDialog(this, null, new EmailDialogs.EmailCallback() {
                @Override
                public void onComplete() {
                    showMessages(null);
                }
            });
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {

        // putLong takes a primitive, so a null treasureId (dialog still pending) would fail to
        // unbox; the key is then left out and showMessages skips it.
        if (treasureId != null) {
            outState.putLong(AppConstants.REMOTE_TREASURE_ID_KEY, treasureId);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onLoginComplete() {

        // The fragment is shown here only if no e-mail dialog was raised; otherwise the dialog
        // callback shows it.
        if (!requireEmail()) {
            showMessages(null);
        }
    }

    @Override
    public void onLoginSkipped() {

        // Skipping login ends the screen, since messages are only shown after the gate.
        finish();
    }
}
