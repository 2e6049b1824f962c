/*
 * Stores the current user's ids, auth token, push registration id, login flags and email in one
 * private SharedPreferences file named by AppConstants.GLOBAL_PREFS_NAME_KEY, and reopens that
 * file on every call. Every public method is synchronized on the instance, so calls through one
 * object never interleave. Writes use apply(), which updates the in-memory copy at once and
 * persists in the background. getCurrentUser combines the stored remote id with a static cached
 * Seller shared by all instances, and loads the user through the application's data component when
 * that cache can't be used. Email validity depends on both the stored email and a separate
 * verified flag.
 */
package com.talvafen.trove.data.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import de.greenrobot.event.EventBus;

import com.talvafen.trove.AppConstants;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.bus.events.values.UserFetchEvent;
import com.talvafen.trove.web.listing.ListingDetails;
import com.talvafen.trove.web.model.user.Seller;

import java.util.List;

/**
 * Keeps the ids, token and flags of the current user in the shared preferences.
 */
public class UserPreferences {
    private static final String TAG = UserPreferences.class.getName();

    /**
     * Key names under which each value is saved; renaming one leaves values already saved under
     * the old name unreadable through this class.
     */
    private String localUserIdKey = "local_user_id_key";
    private String remoteUserIdKey = "remote_user_id_key";
    private String authTokenKey = "auth_token_key";
    private String gcmRegistrationIdKey = "gcm_registration_id_key";
    private String isLoggedInKey = "is_logged_in_key";
    private String isGooglePlusLoggedInKey = "is_google_plus_logged_in_key";
    private String emailKey = "email_key";
    private String isEmailVerifiedKey = "is_email_verified_key";

    /**
     * Static, so every UserPreferences instance shares it; getCurrentUser only uses it when it has
     * a remote id and a user role.
     */
    private static Seller cachedUser;

    private TroveApplication application;

    /**
     * The application provides both the Context for opening the preferences and the data component
     * used for service lookups.
     */
    public UserPreferences(TroveApplication application) {
        this.application = application;
    }

    //region retrieving the local user id and all user related stuff

    public synchronized Seller getCurrentUser(boolean eraseCache) {
        // The result has three cases: null when no remote id is stored, a profile loaded by the
        // user service when the cache is unusable, or the cached Seller otherwise. eraseCache is
        // passed on to the service, and on the cached path a true value stops the event from being
        // posted.
        Seller userEntity;

        // The remote id, not the local id, is used both for the service lookup and for the posted
        // event.
        Long userId = this.getRemoteUserId();

        //No remote user id stored
        if(userId == null) {
            // Callers must handle null here, which is also what they get before any remote id has
            // been saved.
            userEntity = null;
        }
        //No user profile cached yet
        else if(cachedUser == null || cachedUser.getRemoteId() == null || !cachedUser.hasUserRole()) {
            //load the user profile
            userEntity = this.application.getDataComponent().getUserService().getUser(userId, eraseCache);
        }
        //user profile is cached
        else {
            // No service call on this path, so the same static instance is returned to every
            // caller.
            userEntity = cachedUser;
            //post an event with the user id
            if(!eraseCache) {
                // Delivered through the default EventBus to its subscribers, carrying the remote
                // id that was just read.
                EventBus.getDefault().post(new UserFetchEvent(userId));
            }

        }

        return userEntity;
    }

    /**
     * The stored remote id is passed on as read, null included; limit and offset are handed to the
     * treasure service unchanged.
     */
    public synchronized List<ListingDetails> getSellingTreasures(int limit, int offset, boolean skipEvent){
        Long userId = getRemoteUserId();

        return this.application.getDataComponent().getTreasureService().getSellingTreasures(userId, limit, offset, skipEvent);
    }

    /**
     * Returns null when the key was never written, so an unset id can be told apart from a stored
     * 0.
     */
    public synchronized Long getLocalUserId() {
        SharedPreferences sharedPrefs = this.application.getApplicationContext().getSharedPreferences(
                AppConstants.GLOBAL_PREFS_NAME_KEY,
                Context.MODE_PRIVATE
        );

        if(!sharedPrefs.contains(localUserIdKey)) {
            return null;
        }
        // The default of 0 is never returned for a missing key, because the contains check above
        // already returned null.
        return sharedPrefs.getLong(localUserIdKey, 0);
    }

    /**
     * putLong takes a primitive long, so passing a null ID throws NullPointerException during
     * unboxing.
     */
    public synchronized void setLocalUserId(Long ID) {
        SharedPreferences sharedPrefs = this.application.getApplicationContext().getSharedPreferences(
                AppConstants.GLOBAL_PREFS_NAME_KEY,
                Context.MODE_PRIVATE
        );
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putLong(localUserIdKey, ID);
        // After apply(), a read through the same preferences object already sees the new value,
        // even though the disk write happens later.
        editor.apply();
    }

    /**
     * Uses the same contains-then-getLong pattern as getLocalUserId, so null means never set.
     */
    public synchronized Long getRemoteUserId() {
        SharedPreferences sharedPrefs = this.application.getApplicationContext().getSharedPreferences(
                AppConstants.GLOBAL_PREFS_NAME_KEY,
                Context.MODE_PRIVATE
        );

        if(!sharedPrefs.contains(remoteUserIdKey)) {
            return null;
        }
        return sharedPrefs.getLong(remoteUserIdKey, 0);
    }

    /**
     * A null ID throws NullPointerException when unboxed for putLong.
     */
    public synchronized void setRemoteUserId(Long ID) {
        SharedPreferences sharedPrefs = this.application.getApplicationContext().getSharedPreferences(
                AppConstants.GLOBAL_PREFS_NAME_KEY,
                Context.MODE_PRIVATE
        );
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putLong(remoteUserIdKey, ID);
        editor.apply();
    }

    public synchronized String getAuthToken() {
        SharedPreferences sharedPrefs = this.application.getApplicationContext().getSharedPreferences(
                AppConstants.GLOBAL_PREFS_NAME_KEY,
                Context.MODE_PRIVATE
        );

        // null until setAuthToken has stored a value.
        return sharedPrefs.getString(authTokenKey, null);
    }

    public synchronized void setAuthToken(String authToken) {
        SharedPreferences sharedPrefs = this.application.getApplicationContext().getSharedPreferences(
                AppConstants.GLOBAL_PREFS_NAME_KEY,
                Context.MODE_PRIVATE
        );
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(authTokenKey, authToken);
        editor.apply();
    }

    public synchronized void setGcmRegistrationId(String gcmId) {
        SharedPreferences sharedPrefs = this.application.getApplicationContext().getSharedPreferences(
                AppConstants.GLOBAL_PREFS_NAME_KEY,
                Context.MODE_PRIVATE
        );
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(gcmRegistrationIdKey, gcmId);
        editor.apply();


    }

    //endregion


    public synchronized boolean isLoggedIn() {
        // false until setLoggedIn runs; no method in this class sets the flag back to false.
        SharedPreferences sharedPrefs = this.application.getApplicationContext().getSharedPreferences(
                AppConstants.GLOBAL_PREFS_NAME_KEY,
                Context.MODE_PRIVATE
        );

        return sharedPrefs.getBoolean(isLoggedInKey, false);
    }

    public synchronized void setLoggedIn() {
        SharedPreferences sharedPrefs = this.application.getApplicationContext().getSharedPreferences(
                AppConstants.GLOBAL_PREFS_NAME_KEY,
                Context.MODE_PRIVATE
        );
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(isLoggedInKey, true);
        editor.apply();
    }

    public synchronized boolean isGooglePlusLoggedIn() {
        SharedPreferences sharedPrefs = this.application.getApplicationContext().getSharedPreferences(
                AppConstants.GLOBAL_PREFS_NAME_KEY,
                Context.MODE_PRIVATE
        );

        // Kept separately from isLoggedIn, so the two flags can differ.
        return sharedPrefs.getBoolean(isGooglePlusLoggedInKey, false);
    }

    public synchronized void setGooglePlusLoggedIn() {
        SharedPreferences sharedPrefs = this.application.getApplicationContext().getSharedPreferences(
                AppConstants.GLOBAL_PREFS_NAME_KEY,
                Context.MODE_PRIVATE
        );
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(isGooglePlusLoggedInKey, true);
        editor.apply();
    }

    /**
     * True when the stored email is non-null, non-empty and not AppConstants.CONTACT_EMAIL, or
     * when the verified flag is set whatever the email is. Examples: an empty email with the flag
     * true gives true, and an email equal to CONTACT_EMAIL with the flag false gives false.
     */
    public synchronized boolean hasValidEmail() {
        SharedPreferences sharedPrefs = this.application.getApplicationContext().getSharedPreferences(
                AppConstants.GLOBAL_PREFS_NAME_KEY,
                Context.MODE_PRIVATE
        );

        String email = sharedPrefs.getString(emailKey, null);
        // isEmailVerified is called while this method already holds the lock; Java monitors are
        // reentrant, so this does not deadlock.
        return ((email != null && !email.equals("") && !email.equals(AppConstants.CONTACT_EMAIL)) || isEmailVerified());
    }

    public synchronized String getEmail() {
        SharedPreferences sharedPrefs = this.application.getApplicationContext().getSharedPreferences(
                AppConstants.GLOBAL_PREFS_NAME_KEY,
                Context.MODE_PRIVATE
        );

        return sharedPrefs.getString(emailKey, null);
    }

    public synchronized void setEmail(String email) {
        SharedPreferences sharedPrefs = this.application.getApplicationContext().getSharedPreferences(
                AppConstants.GLOBAL_PREFS_NAME_KEY,
                Context.MODE_PRIVATE
        );
        SharedPreferences.Editor editor = sharedPrefs.edit();
        // Putting a null string removes the key, so getEmail then returns null again.
        editor.putString(emailKey, email);
        editor.apply();
    }

    public synchronized boolean isEmailVerified() {
        SharedPreferences sharedPrefs = this.application.getApplicationContext().getSharedPreferences(
                AppConstants.GLOBAL_PREFS_NAME_KEY,
                Context.MODE_PRIVATE
        );

        return sharedPrefs.getBoolean(isEmailVerifiedKey, false);
    }

    public synchronized void setEmailVerified(boolean isEmailVerified) {
        SharedPreferences sharedPrefs = this.application.getApplicationContext().getSharedPreferences(
                AppConstants.GLOBAL_PREFS_NAME_KEY,
                Context.MODE_PRIVATE
        );
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(isEmailVerifiedKey, isEmailVerified);
        editor.apply();
    }

}
