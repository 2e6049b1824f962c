/*
 * Gives the rest of the app one object for reaching each remote web service interface, the shared
 * request queue manager and the application context. Service getters call the statically imported
 * getService with the interface class and the stored application, and getWebDatabase asks
 * RequestQueueManager for its instance. The requesters in this document hold one of these objects
 * and call a getter each time they send a request, so they never cache a service themselves.
 * Construction needs only the application, which every later call reads.
 */
package com.talvafen.trove.web.client;

import android.content.Context;

import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.web.manager.sync.SyncStore;
import com.talvafen.trove.web.net.volley.RequestQueueManager;
import static com.talvafen.trove.web.services.WebServiceLocator.getService;
import com.talvafen.trove.web.services.authentication.AuthenticationWebService;
import com.talvafen.trove.web.services.availability.AvailabilityWebService;
import com.talvafen.trove.web.services.band.BandWebService;
import com.talvafen.trove.web.services.category.CategoryWebService;
import com.talvafen.trove.web.services.config.ConfigWebService;
import com.talvafen.trove.web.services.device.DeviceWebService;
import com.talvafen.trove.web.services.discovery.DiscoveryWebService;
import com.talvafen.trove.web.services.favorite.FavoriteWebService;
import com.talvafen.trove.web.services.flagger.FlaggerWebService;
import com.talvafen.trove.web.services.locationAddress.LocationAddressWebService;
import com.talvafen.trove.web.services.newsfeed.TreasureNewsFeedWebService;
import com.talvafen.trove.web.services.newsfeed.UserNewsFeedWebService;
import com.talvafen.trove.web.services.offer.OfferWebService;
import com.talvafen.trove.web.services.payment.PaymentWebService;
import com.talvafen.trove.web.services.payout.PayoutWebService;
import com.talvafen.trove.web.services.photoupload.PhotoUploadService;
import com.talvafen.trove.web.services.preferences.PreferencesWebService;
import com.talvafen.trove.web.services.promo.PromoWebService;
import com.talvafen.trove.web.services.review.ReviewWebService;
import com.talvafen.trove.web.services.sharedfriend.SharedFriendWebService;
import com.talvafen.trove.web.services.treasure.TreasureWebService;
import com.talvafen.trove.web.services.user.UserWebService;

/**
 * Service Facade
 */
public class WebServiceLocator {

    private static final String TAG = WebServiceLocator.class.getName();

    /**
     * Set only by the constructor and never reassigned; every getter reads it, and the service
     * getters pass it to getService unchanged.
     */
    private TroveApplication application;

    private SyncStore syncStore;

    /**
     * Callers pass the application that the services and the request queue should use; the
     * constructor also builds a SyncStore bound to that same application.
     */
    public WebServiceLocator(TroveApplication application) {
        this.application = application;

        syncStore = new SyncStore(application);
    }

    /**
     * Returns whatever RequestQueueManager.getInstance yields for the application context, so
     * repeated calls rely on that class's own instance handling rather than anything kept here.
     */
    public RequestQueueManager getWebDatabase() {
        return RequestQueueManager.getInstance(application.getApplicationContext());
    }

    /**
     * Reads the application context on each call instead of storing it.
     */
    public Context getAppContext() {
        return this.application.getApplicationContext();
    }

    /**
     * Every service getter below has the same shape. It passes the interface class and the
     * application to services.WebServiceLocator on each call, and this class keeps no service instance of
     * its own. A new service gets a getter of this same form.
     */
    public AvailabilityWebService getAvailabilityWebService() {
        // Unqualified getService resolves to the static import from the services package, whose
        // class shares this class's simple name; declaring a method called getService in this
        // class would shadow that import for every getter below.
        return getService(AvailabilityWebService.class, application);
    }

    public AuthenticationWebService getAuthenticationWebService() {
        return getService(AuthenticationWebService.class, application);
    }

    public DiscoveryWebService getDiscoveryWebService() {
        return getService(DiscoveryWebService.class, application);
    }

    public BandWebService getBandWebService() {
        return getService(BandWebService.class, application);
    }

    public CategoryWebService getCategoryWebService() {
        return getService(CategoryWebService.class, application);
    }

    public ConfigWebService getConfigWebService() {
        return getService(ConfigWebService.class, application);
    }

    public DeviceWebService getDeviceWebService() {
        return getService(DeviceWebService.class, application);
    }

    public FavoriteWebService getFavoriteWebService() {
        return getService(FavoriteWebService.class, application);
    }

    public FlaggerWebService getFlaggerWebService() {
        return getService(FlaggerWebService.class, application);
    }

    public LocationAddressWebService getLocationAddressWebService() {
        return getService(LocationAddressWebService.class, application);
    }

    public OfferWebService getOfferWebService() {
        return getService(OfferWebService.class, application);
    }

    public PaymentWebService getPaymentWebService() {
        return getService(PaymentWebService.class, application);
    }

    public PayoutWebService getPayoutWebService() {
        return getService(PayoutWebService.class, application);
    }

    public PreferencesWebService getPreferencesWebService() {
        return getService(PreferencesWebService.class, application);
    }

    /**
     * The only getter whose interface name ends in Service rather than WebService; it follows the
     * same call pattern as the rest.
     */
    public PhotoUploadService getPhotoUploadService() {
        return getService(PhotoUploadService.class, application);
    }

    public PromoWebService getPromoWebService() {
        return getService(PromoWebService.class, application);
    }

    public ReviewWebService getReviewWebService() {
        return getService(ReviewWebService.class, application);
    }

    public SharedFriendWebService getSharedFriendWebService() {
        return getService(SharedFriendWebService.class, application);
    }

    public TreasureWebService getTreasureWebService() {
        return getService(TreasureWebService.class, application);
    }

    public UserWebService getUserWebService() {
        return getService(UserWebService.class, application);
    }

    public UserNewsFeedWebService getUserNewsFeedWebService() {
        return getService(UserNewsFeedWebService.class, application);
    }

    public TreasureNewsFeedWebService getTreasureNewsFeedWebService() {
        return getService(TreasureNewsFeedWebService.class, application);
    }
}
