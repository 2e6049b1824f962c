/*
 * Answers login-state questions from the settings store and performs a full logout. The logout
 * ends network work and third-party sessions, clears stored preferences and local database
 * contents, then restarts the app's subsystems.
 */
package com.talvafen.trove.data.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.facebook.login.LoginManager;
import com.talvafen.trove.AppConstants;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.common.analytics.tracker.AnalyticsTracker;
import com.talvafen.trove.db.DaoSessionManager;
import com.talvafen.trove.db.models.DaoMaster;

public class SessionManager {

    public static boolean canShowInviteReminder() {
        return TroveApplication.getInstance().getDataComponent().getSettingsStore().isLoggedIn();
    }

    /**
     * Returns the settings store's Google Plus login flag, not the launch tracker's new-user flag.
     */
    public static boolean isNewUser() {
        return TroveApplication.getInstance().getDataComponent().getSettingsStore().isGooglePlusLoggedIn();
    }

    /**
     * Synchronized on the class, so concurrent logouts run one after another.
     */
    public static synchronized void logOut() {
        // Destroys the session
        AnalyticsTracker.getInstance().trackEvent("MixpanelEventLoginUserLeft");

        TroveApplication application = TroveApplication.getInstance();

        application.getWebComponent().getWebDatabase().cancelAll();

        LoginManager.getInstance().logOut();

        // The leave event is tracked above, before the tracker is stopped here.
        AnalyticsTracker.getInstance().stop();

        // Clear the existing preferences
        SharedPreferences prefs = application.getApplicationContext().getSharedPreferences(AppConstants.GLOBAL_PREFS_NAME_KEY, Context.MODE_PRIVATE);
        // commit writes synchronously, so both files are empty before the database is reset and
        // subsystems are reinitialized.
        prefs.edit().clear().commit();

        SharedPreferences configPrefs = application.getApplicationContext().getSharedPreferences(AppConstants.CONFIG_PREFS_NAME_KEY, Context.MODE_PRIVATE);
        configPrefs.edit().clear().commit();

        // Clear the database
        DaoSessionManager.getInstance(TroveApplication.getInstance().getSessionBuilder()).close();

        // The DAO session is closed first. The tables are then dropped and recreated through the
        // helper, and the helper is closed before initializeSubsystems rebuilds app state.
        DaoMaster.OpenHelper helper = application.getDataComponent().getDatabaseHelper();
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster.dropAllTables(db, true);
        DaoMaster.createAllTables(db, true);
        helper.close();

        application.initializeSubsystems();
    }
}
