/*
 * Waits for two bus events, a configs-loaded signal and the current-user-saved signal posted by
 * PersistenceHandler. Once both have arrived it marks the user logged in, posts
 * RegistrationCompleteEvent and reports a first or repeat registration to analytics. Each event
 * sets its own AtomicBoolean on a background thread and then calls the synchronized
 * dispatchIfReady. That method is the only place where the flags are read together and cleared.
 */
package com.talvafen.trove.event.handler;

import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.bus.events.markers.CurrentUserSavedEvent;
import com.talvafen.trove.bus.events.markers.ConfigsLoadedEvent;
import com.talvafen.trove.bus.events.markers.RegistrationCompleteEvent;
import com.talvafen.trove.common.analytics.constants.AnalyticsEvent;
import com.talvafen.trove.common.analytics.props.EventProperties;
import com.talvafen.trove.common.analytics.tracker.AnalyticsTracker;
import com.talvafen.trove.data.access.DataAccessManager;
import com.talvafen.trove.web.client.WebServiceLocator;

import java.util.concurrent.atomic.AtomicBoolean;

import org.joda.time.DateTime;

import de.greenrobot.event.EventBus;

/**
 * Completes registration only after both ConfigsLoadedEvent and CurrentUserSavedEvent have arrived,
 * in either order.
 */
public class RegistrationHandler {

    WebServiceLocator webService;
    DataAccessManager dataStore;
    /**
     * Set by ConfigsLoadedEvent and cleared only inside dispatchIfReady after a registration
     * completes.
     */
    AtomicBoolean firstReady;
    /**
     * Set by CurrentUserSavedEvent, with the same lifecycle as firstReady.
     */
    AtomicBoolean secondReady;

    public RegistrationHandler(TroveApplication application) {
        this.webService = new WebServiceLocator(application);
        this.dataStore = new DataAccessManager(application);
        firstReady = new AtomicBoolean(false);
        secondReady = new AtomicBoolean(false);
    }

    /**
     * Example: if configs arrive first, the check fails and nothing happens; when the user-saved
     * event follows, both flags are true and the registration completes once.
     */
    public void onEventBackgroundThread(ConfigsLoadedEvent event) {
        firstReady.set(true);
        dispatchIfReady();
    }

    /**
     * If both events arrive at once, the synchronized check lets only the first caller see both
     * flags true; that caller clears them, so the second caller does nothing.
     */
    public void onEventBackgroundThread(CurrentUserSavedEvent event) {
        secondReady.set(true);
        dispatchIfReady();
    }

    // Finishes the registration once both events have arrived
    synchronized void dispatchIfReady() {
        // The flags are reset on completion, so a later registration waits for both events again.
        if (firstReady.get() && secondReady.get()) {
            firstReady.set(false);
            secondReady.set(false);
            // The user is marked logged in before RegistrationCompleteEvent is posted, so subscribers
            // see the logged-in state.
            dataStore.getSettingsStore().setLoggedIn();
            EventBus.getDefault().post(new RegistrationCompleteEvent());

            // isFirstLaunch decides which analytics event is sent: FIRST_REGISTRATION also records
            // a registration date on the people profile, REPEAT_REGISTRATION does not.
            if (dataStore.getLaunchTracker().isFirstLaunch()) {
                // Analytics failures are swallowed here, after the login flag is set and the
                // completion event is posted, so they cannot undo either.
                try {
                    AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.FIRST_REGISTRATION);

                    EventProperties eventProperties = new EventProperties();
                    // The campaign event is sent with an empty property set.
                    AnalyticsTracker.getInstance().trackCampaignEvent(AnalyticsEvent.FIRST_REGISTRATION, eventProperties);

                    EventProperties superProperties = new EventProperties();
                    // The date is taken at completion time and converted from Joda's DateTime to a
                    // java.util.Date.
                    superProperties.put("registration_first_date", DateTime.now().toDate());
                    AnalyticsTracker.getInstance().setPeopleOnce(superProperties);
                } catch (Exception exception) {
                    // Do nothing
                }
            } else {
                try {
                    AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.REPEAT_REGISTRATION);

                    EventProperties eventProperties = new EventProperties();
                    AnalyticsTracker.getInstance().trackCampaignEvent(AnalyticsEvent.REPEAT_REGISTRATION, eventProperties);
                } catch (Exception exception) {
                    // Do nothing
                }
            }

        }
    }
}
