/*
 * Tracks launch history and decides when to show an invite reminder, keeping every value in the
 * global preferences file. Significant events are counted until shouldShowInviteReminder sees at
 * least 12. It then checks a waiting period that grows with the number of reminders recorded by
 * incrementInviteReminderCount, and resets the event count when it says yes. Launch flags and
 * dates are written by markLaunched and read through the boolean getters, each with a fixed
 * default when its key is missing.
 */
package com.talvafen.trove.data.access.launch;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvafen.trove.AppConstants;
import com.talvafen.trove.appstart.TroveApplication;

import org.joda.time.DateTime;
import org.joda.time.Duration;

/**
 * Keeps launch flags and invite-reminder counters in the global preferences.
 * SessionManager.logOut clears those, so after logout every value returns to its default.
 */
public class AppLaunchTracker {

    private static final String TAG = AppLaunchTracker.class.getName();

    private TroveApplication application;

    public AppLaunchTracker(TroveApplication application) {
        this.application = application;
    }

    /**
     * Read-modify-write of the counter. It is synchronized so two calls on this instance cannot
     * read the same value and lose an increment, and apply updates the in-memory preferences at
     * once so the next read sees the new count.
     */
    public synchronized void incrementSignificantEventCount() {
        SharedPreferences prefs = application.getApplicationContext().getSharedPreferences(AppConstants.GLOBAL_PREFS_NAME_KEY, Context.MODE_PRIVATE);
        int count = prefs.getInt("significant_event_count_key", 0);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("significant_event_count_key", count + 1);
        editor.apply();
    }

    public synchronized void resetSignificantEventCount() {
        SharedPreferences prefs = application.getApplicationContext().getSharedPreferences(AppConstants.GLOBAL_PREFS_NAME_KEY, Context.MODE_PRIVATE);
        int count = prefs.getInt("significant_event_count_key", 0);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("significant_event_count_key", 0);
        editor.apply();
    }

    /**
     * Stores the timestamp and the new count in one edit, so shouldShowInviteReminder always
     * measures its wait from the most recent reminder. Callers need to call this after showing a
     * reminder; otherwise the count stays at 0 and the next check shows again as soon as 12 events
     * are reached.
     */
    public synchronized void incrementInviteReminderCount() {
        SharedPreferences prefs = application.getApplicationContext().getSharedPreferences(AppConstants.GLOBAL_PREFS_NAME_KEY, Context.MODE_PRIVATE);
        int count = prefs.getInt("invite_reminder_count_key", 0);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("last_invite_reminder_key", DateTime.now().getMillis());
        editor.putInt("invite_reminder_count_key", count + 1);
        editor.apply();
    }

    public synchronized boolean shouldShowInviteReminder() {
        // Is the invite reminder needed?
        // Return true if the event count has been reached and the time between reminders has been satisfied.
        SharedPreferences prefs = application.getApplicationContext().getSharedPreferences(AppConstants.GLOBAL_PREFS_NAME_KEY, Context.MODE_PRIVATE);
        int eventCount = prefs.getInt("significant_event_count_key", 0);
        boolean shouldShow = false;

        if (eventCount >= 12) {
            int inviteReminderCount = prefs.getInt("invite_reminder_count_key", 0);
            DateTime lastReminder = new DateTime(prefs.getLong("last_invite_reminder_key", 0));

            // The wait must be strictly longer than the bound, so exactly one day is not enough.
            // Example: with two reminders recorded and the last one 36 hours ago, 36 hours is not
            // longer than 2 days, so this returns false and leaves the event count at 12 or more,
            // letting a later call pass once the wait is over. Any count of 3 or above uses the
            // 3-day wait.
            switch (inviteReminderCount) {
                case 0:
                    shouldShow = true;
                    break;
                case 1:
                    shouldShow = new Duration(lastReminder, DateTime.now())
                            .isLongerThan(Duration.standardDays(1L));
                    break;
                case 2:
                    shouldShow = new Duration(lastReminder, DateTime.now())
                            .isLongerThan(Duration.standardDays(2L));
                    break;
                default:
                    shouldShow = new Duration(lastReminder, DateTime.now())
                            .isLongerThan(Duration.standardDays(3L));
            }

            // Only a positive answer clears the event count, so another 12 events are needed
            // before the next reminder.
            if (shouldShow) {
                // Reset significant event count
                resetSignificantEventCount();
            }
        }
        return shouldShow;
    }

    public synchronized boolean isFirstLaunch() {
        SharedPreferences prefs = application.getApplicationContext().getSharedPreferences(AppConstants.GLOBAL_PREFS_NAME_KEY, Context.MODE_PRIVATE);
        return prefs.getBoolean("first_launched_key", true);
    }

    /**
     * The first launch date is written only while the flag is still true, so it keeps the time of
     * the earliest call; the last launch date is overwritten on every call.
     */
    public synchronized void markLaunched() {
        SharedPreferences prefs = application.getApplicationContext().getSharedPreferences(AppConstants.GLOBAL_PREFS_NAME_KEY, Context.MODE_PRIVATE);
        boolean firstLaunch = prefs.getBoolean("first_launched_key", true);

        SharedPreferences.Editor editor = prefs.edit();

        if (firstLaunch) {
            // Set the first launch date
            editor.putLong("first_launch_date_key", DateTime.now().getMillis());
        }

        // Update the first launched flag
        editor.putBoolean("first_launched_key", false);

        // Update the last launch date
        editor.putLong("last_launch_date_key", DateTime.now().getMillis());

        // Save the preferences
        editor.apply();
    }

    /**
     * Defaults to true until setNewUser stores a value.
     */
    public synchronized boolean isNewUser() {
        SharedPreferences prefs = application.getApplicationContext().getSharedPreferences(AppConstants.GLOBAL_PREFS_NAME_KEY, Context.MODE_PRIVATE);
        return prefs.getBoolean("is_new_user_key", true);
    }

    public synchronized void setNewUser(boolean newUser) {
        SharedPreferences prefs = application.getApplicationContext().getSharedPreferences(AppConstants.GLOBAL_PREFS_NAME_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("is_new_user_key", newUser);
        editor.apply();
    }

    public synchronized boolean hasShownNoLocationDialog() {
        SharedPreferences prefs = application.getApplicationContext().getSharedPreferences(AppConstants.GLOBAL_PREFS_NAME_KEY, Context.MODE_PRIVATE);
        return prefs.getBoolean("shown_no_location_dialog_key", false);
    }

    public synchronized void setShownNoLocationDialog(boolean hasShown) {
        SharedPreferences prefs = application.getApplicationContext().getSharedPreferences(AppConstants.GLOBAL_PREFS_NAME_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("shown_no_location_dialog_key", hasShown);
        editor.apply();
    }
}
