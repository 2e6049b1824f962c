/*
 * Persists a single invitation id string in the global preferences file under one fixed key.
 */
package com.talvafen.trove.data.access.invitation;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvafen.trove.AppConstants;
import com.talvafen.trove.appstart.TroveApplication;

/**
 * The id lives in the global preferences, so SessionManager.logOut clears it.
 */
public class GoogleInvitationStore {

    private static final String TAG = GoogleInvitationStore.class.getName();

    private TroveApplication application;

    /**
     * Name of the preference entry; both accessors use it, so changing it orphans any id already
     * stored.
     */
    private String invitationIdKey = "google_invitation_id_key";

    public GoogleInvitationStore(TroveApplication application) {
        this.application = application;
    }

    /**
     * Yields null when nothing is stored; the contains check and the null default give the same
     * result.
     */
    public synchronized String getInvitationId() {
        SharedPreferences prefs = application.getApplicationContext().getSharedPreferences(AppConstants.GLOBAL_PREFS_NAME_KEY, Context.MODE_PRIVATE);

        String invitationId = null;

        if (prefs.contains(invitationIdKey)) {
            invitationId = prefs.getString(invitationIdKey, null);
        }

        return invitationId;
    }

    /**
     * Saved with apply, so the disk write is asynchronous; passing null removes the entry, and
     * getInvitationId then returns null.
     */
    public synchronized void setInvitationId(String invitationId) {

        SharedPreferences prefs = application.getApplicationContext().getSharedPreferences(AppConstants.GLOBAL_PREFS_NAME_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(invitationIdKey, invitationId);
        editor.apply();
    }
}
