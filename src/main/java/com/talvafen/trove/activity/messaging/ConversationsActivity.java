/*
 * Hosts the conversation list behind a login and e-mail gate. onCreate sets up the toolbar and tab
 * bar, then asks requireLogin whether a dialog is pending. When one is, the list is added later
 * from onLoginComplete or the e-mail dialog's callback; otherwise showConversations adds it
 * straight away. Picking a conversation opens MessagesActivity with the treasure and other-user
 * ids. Tab state goes through pageTracker, restored in onCreate and saved in onSaveInstanceState.
 */
package com.talvafen.trove.activity.messaging;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.talvafen.trove.R;
import com.talvafen.trove.activity.BaseActivity;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.common.analytics.tracker.AnalyticsTracker;
import com.talvafen.trove.common.imaging.EmailDialogs;
import com.talvafen.trove.common.tabs.TabPresenter;
import com.talvafen.trove.common.tabs.TabType;
import com.talvafen.trove.data.session.SessionManager;
import com.talvafen.trove.fragment.login.LoginDialogFragment;
import com.talvafen.trove.fragment.messaging.ConversationsFragment;

public class ConversationsActivity extends BaseActivity implements
        LoginDialogFragment.LoginDialogListener,
        ConversationsFragment.OnConversationSelectedListener {

    private String className = ConversationsActivity.class.getName();
    private Toolbar toolbar;

    /**
     * Bound to this activity and the conversations tab; setupTabs, saveState and onResume's
     * selectTab share it.
     */
    private TabPresenter<ConversationsActivity> pageTracker = new TabPresenter<>(this, TabType.CONVERSATIONS);

    @Override
    public String getLogTag() {
        return className;
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, ConversationsActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_conversations);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setLogo(R.drawable.logo_crop_24dp_white);
            toolbar.setLogoDescription(R.string.app_name);
        }

        pageTracker.setupTabs(savedInstanceState);

        // When a dialog is pending, no fragment is added here, only a title so the toolbar is not
        // empty while the dialog is open.
        if (requireLogin()) {
            // Waiting for the login or e-mail dialog to finish.
            setTitle(getString(R.string.title_activity_messaging));
            return;
        }

        showConversations(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        pageTracker.selectTab(TabType.CONVERSATIONS);
    }

    private void showConversations(Bundle savedInstanceState) {
        // Only a fresh start adds the fragment; on recreation the framework restores the one
        // already added. Dialog callbacks pass null so the fragment is always added once the gate
        // is passed.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            ConversationsFragment conversationsFragment = ConversationsFragment.newInstance();

            getFragmentManager().beginTransaction()
                    .replace(R.id.conversations_fragment_container, conversationsFragment,
                            ConversationsFragment.getFragmentName()).commit();
            // Analytics: viewed conversations.
            try {
                // Any exception from tracking is caught and dropped, so analytics cannot stop the
                // list from being shown.
                AnalyticsTracker.getInstance().trackEvent("ViewConversations");
            } catch(Exception ex) {

            }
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
        // onCreate to wait for onLoginComplete or onLoginSkipped.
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
        // With no valid e-mail stored, the dialog's onComplete adds the list later; returning true
        // keeps the caller from adding it now.
        if (TroveApplication.getInstance().getDataComponent().getSettingsStore().hasValidEmail() == false) {
            EmailDialogs.showEmailDialog(this, null, new EmailDialogs.EmailCallback() {
                @Override
                public void onComplete() {
                    showConversations(null);
                }
            });

            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onLoginComplete() {

        // After login the e-mail check runs again; the list is shown here only when no e-mail
        // dialog was raised, otherwise its callback shows it.
        if (!requireEmail()) {
            showConversations(null);
        }
    }

    @Override
    public void onLoginSkipped() {
        // Skipping login closes the screen, as the list is never shown without passing the gate.
        finish();
    }

    @Override
    public void onConversationSelected(Long treasureId, Long otherUserId) {

        startActivity(MessagesActivity.createIntent(treasureId, otherUserId, this));
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {

        // Tab state is written before super so it is part of the same saved bundle.
        pageTracker.saveState(outState);
        super.onSaveInstanceState(outState);
    }
}
