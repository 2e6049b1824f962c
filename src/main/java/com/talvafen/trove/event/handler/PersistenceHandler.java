/*
 * Subscribes to payload events on the event bus and writes each payload into local storage through
 * DataAccessManager's services. Each onEventAsync method runs on an EventBus async thread, so
 * handlers can run at the same time and share only the two fields built in the constructor. Three
 * handlers also post follow-up bus events: after saving categories, after saving availabilities of
 * the stored user, and after saving the stored user's own record. Other handlers, such as
 * RegistrationHandler, wait on these events. The StringPayload handler ignores its value and
 * instead registers a push token with analytics.
 */
package com.talvafen.trove.event.handler;

import com.google.android.gms.iid.InstanceID;
import com.talvafen.trove.AppConstants;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.bus.events.lifecycle.CategoriesEvent;
import com.talvafen.trove.bus.events.markers.UserWithRoleLoadedEvent;
import com.talvafen.trove.bus.events.markers.CurrentUserSavedEvent;
import com.talvafen.trove.event.payload.BandsPayload;
import com.talvafen.trove.event.payload.CategoriesPayload;
import com.talvafen.trove.event.payload.DetailedTreasuresPayload;
import com.talvafen.trove.event.payload.AvailabilitiesPayload;
import com.talvafen.trove.event.payload.OffersPayload;
import com.talvafen.trove.event.payload.PromoPayload;
import com.talvafen.trove.event.payload.ReviewsPayload;
import com.talvafen.trove.event.payload.SharedFriendsPayload;
import com.talvafen.trove.event.payload.StringPayload;
import com.talvafen.trove.event.payload.TreasureDetailPayload;
import com.talvafen.trove.event.payload.TreasuresPayload;
import com.talvafen.trove.event.payload.UserPayload;
import com.talvafen.trove.event.payload.VolleyErrorPayload;
import com.talvafen.trove.common.analytics.tracker.AnalyticsTracker;
import com.talvafen.trove.common.logging.Logger;
import com.talvafen.trove.data.access.DataAccessManager;
import com.talvafen.trove.data.enums.UserType;
import com.talvafen.trove.web.client.WebServiceLocator;

import java.util.HashSet;

import de.greenrobot.event.EventBus;

public class PersistenceHandler {

    WebServiceLocator webService;
    DataAccessManager dataStore;

    public PersistenceHandler(TroveApplication application) {
        this.webService = new WebServiceLocator(application);
        this.dataStore = new DataAccessManager(application);
    }

    public void onEventAsync(AvailabilitiesPayload event) {
        dataStore.getAvailabilityService().saveAvailabilities(event.items, event.userId);
        // UserWithRoleLoadedEvent is posted only for the stored remote user's availabilities; that
        // stored id must be non-null, because equals is called on it.
        if (TroveApplication.getInstance().getDataComponent().getSettingsStore().getRemoteUserId().equals(event.userId)) {
            EventBus.getDefault().post(new UserWithRoleLoadedEvent());
        }
    }

    public void onEventAsync(BandsPayload event) {
        dataStore.getBandService().saveBands(event.bands);
    }

    public void onEventAsync(CategoriesPayload event) {
        // Categories are saved with a null second argument and a new empty set, and
        // CategoriesEvent is posted only after the save call returns.
        dataStore.getCategoryService().saveCategories(event.categories, null, new HashSet<>());
        EventBus.getDefault().post(new CategoriesEvent());
    }

    public void onEventAsync(ReviewsPayload event) {
        dataStore.getReviewService().saveReviews(event.reviews, event.userId);
    }

    public void onEventAsync(SharedFriendsPayload event) {
        dataStore.getSharedFriendService().saveSharedFriends(event.friends, event.userId);
    }

    public void onEventAsync(OffersPayload event) {
        dataStore.getOfferService().saveOffers(event.offers, event.treasureId);
    }

    public void onEventAsync(PromoPayload event) {
        dataStore.getPromoService().savePromo(event.promo);
    }

    /**
     * Any Volley error that reaches this handler clears every stored promo; the error itself is
     * not inspected.
     */
    public void onEventAsync(VolleyErrorPayload event) {
        dataStore.getPromoService().deleteAllPromos();
    }

    public void onEventAsync(TreasureDetailPayload event) {
        dataStore.getTreasureService().saveTreasureDetail(event.treasure);
    }

    public void onEventAsync(DetailedTreasuresPayload event) {
        dataStore.getTreasureService().saveDetailedTreasures(event.treasures);
    }

    public void onEventAsync(TreasuresPayload event) {
        dataStore.getTreasureService().saveTreasures(event.treasures);
    }

    public void onEventAsync(StringPayload event) {
        // The payload's value is never read; the user id comes from the settings store.
        Long userId = dataStore.getSettingsStore().getRemoteUserId();

        try {
            String authorizedEntity = AppConstants.GCM_SENDER_ID;
            String scope = "GCM";
            // InstanceID.getToken blocks and can throw, so it runs on this async thread, and any
            // exception is logged and the push registration skipped.
            String token = InstanceID.getInstance(TroveApplication.getAppContext()).getToken(authorizedEntity, scope, null);
            AnalyticsTracker.getInstance().registerPush(userId, token);
        } catch (Exception e) {
            Logger.logException(e, "error mixpanel push notification");
        }
    }

    public void onEventAsync(UserPayload event) {
        dataStore.getUserService().saveUser(event.user);
        // The rest runs only when the saved user is the stored one: its email and verification
        // flag are cached, CurrentUserSavedEvent is posted (one of the two signals
        // RegistrationHandler waits for), and then analytics is set up.
        if (dataStore.getSettingsStore().getRemoteUserId().equals(event.user.getRemoteId())) {
            dataStore.getSettingsStore().setEmail(event.user.getEmail());
            dataStore.getSettingsStore().setEmailVerified(event.user.getIsEmailVerified());
            EventBus.getDefault().post(new CurrentUserSavedEvent());

            // Tracking is enabled at most once, keyed by this user's remote id, before the
            // identify call.
            if (!AnalyticsTracker.getInstance().isEnabled()) {
                AnalyticsTracker.getInstance().enableTracking(event.user.getRemoteId());
            }

            AnalyticsTracker.getInstance().identifyUser(event.user.getRemoteId(), false);
            // The full profile, with names and email, is sent only for LOGGED_IN_USER roles; other
            // roles are identified by id alone.
            if (event.user.getRoleType() == UserType.LOGGED_IN_USER) {
                AnalyticsTracker.getInstance().setUserProfile(event.user.getRemoteId(), event.user.getFirstName(), event.user.getLastName(), event.user.getEmail(), event.user);
            }
        }
    }
}
