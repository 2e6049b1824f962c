/*
 * Turns request messages from the bus into work: some start web loads through the requester
 * classes, some write straight to local storage, and two do both. Each onEventAsync call builds a
 * new requester around the shared WebServiceLocator and DataAccessManager, so no requester
 * outlives one event. Handlers run on EventBus async threads, so events are handled independently,
 * with no ordering between them.
 */
package com.talvafen.trove.event.handler;

import com.android.volley.Response;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.bus.event.IdRequest;
import com.talvafen.trove.bus.event.LogoutRequest;
import com.talvafen.trove.bus.event.RefreshRequest;
import com.talvafen.trove.bus.event.SyncRequest;
import com.talvafen.trove.bus.event.TreasureDetailRequest;
import com.talvafen.trove.bus.event.TreasureIdRequest;
import com.talvafen.trove.bus.event.TreasureRequest;
import com.talvafen.trove.bus.event.TreasuresRequest;
import com.talvafen.trove.bus.event.UserRequest;
import com.talvafen.trove.common.analytics.tracker.AnalyticsTracker;
import com.talvafen.trove.data.access.DataAccessManager;
import com.talvafen.trove.data.enums.TreasureStatus;
import com.talvafen.trove.data.session.SessionManager;
import com.talvafen.trove.web.client.WebServiceLocator;
import com.talvafen.trove.web.requests.AvailabilityRequester;
import com.talvafen.trove.web.requests.TreasureListRequester;
import com.talvafen.trove.web.requests.TreasureRequester;
import com.talvafen.trove.web.requests.UserRequester;

public class TreasureHandler {

    WebServiceLocator webService;
    DataAccessManager dataStore;

    public TreasureHandler(TroveApplication application) {
        this.webService = new WebServiceLocator(application);
        this.dataStore = new DataAccessManager(application);
    }

    public void onEventAsync(RefreshRequest event) {
        // Availabilities are loaded for the stored remote user id, not for an id carried by the
        // event.
        new AvailabilityRequester(webService, dataStore).loadAvailabilities(dataStore.getSettingsStore().getRemoteUserId(), null);
    }

    public void onEventAsync(SyncRequest event) {
        // The cast selects the loadCurrentUser overload that takes a Response.Listener, here with
        // null so no listener is passed.
        new UserRequester(webService, dataStore).loadCurrentUser((Response.Listener) null);
    }

    public void onEventAsync(IdRequest event) {
        // Here the id is treated as an offer id, not as a treasure id.
        new TreasureRequester(webService, dataStore).loadTreasureByOffer(event.id);
    }

    public void onEventAsync(TreasureIdRequest event) {
        // Unboxing means a null id throws before any request is made.
        new TreasureListRequester(webService, dataStore).loadTreasureDetail(event.id.longValue());
    }

    public void onEventAsync(TreasureRequest event) {
        // The listing on the event is set to ACTIVE_PENDING and saved before the detail load
        // starts, so the stored copy shows the pending state first; its remote id must be non-null
        // for the unboxing that follows.
        event.treasure.sellingState.setState(TreasureStatus.ACTIVE_PENDING);
        dataStore.getTreasureService().saveTreasure(event.treasure);
        new TreasureListRequester(webService, dataStore).loadTreasureDetail(event.treasure.getRemoteId().longValue());
    }

    public void onEventAsync(TreasuresRequest event) {
        dataStore.getTreasureService().saveTreasures(event.treasures);
    }

    public void onEventAsync(TreasureDetailRequest event) {
        dataStore.getTreasureService().saveTreasureDetail(event.treasure);
        // The detail is always saved, but offers are fetched only when SessionManager allows the
        // invite reminder.
        if (SessionManager.canShowInviteReminder()) {
            new TreasureRequester(webService, dataStore).loadOffers(event.treasure.getRemoteId());
        }
    }

    public void onEventAsync(UserRequest event) {
        // Only the remote id is stored here, not a full user record; tracking is enabled at most
        // once, then the user is identified with the session's new-user flag.
        dataStore.getUserService().saveUserId(event.user.getRemoteId());
        if (!AnalyticsTracker.getInstance().isEnabled()) {
            AnalyticsTracker.getInstance().enableTracking(event.user.getRemoteId());
        }
        AnalyticsTracker.getInstance().identifyUser(event.user.getRemoteId(), event.user.getIsNewUser());
    }

    public void onEventAsync(LogoutRequest event) {
        // Logout is handled like SyncRequest: the current user is reloaded with no listener.
        new UserRequester(webService, dataStore).loadCurrentUser((Response.Listener) null);
    }

}
