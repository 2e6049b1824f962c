/*
 * Gives the app one entry point to its local data. The constructor builds four preference-backed
 * stores once and keeps them for the life of the object. Every data-service getter asks
 * ServiceLocator for the service of the requested class on each call, passing the application
 * along. The database helper is not held either; each call reads it from the application. Callers
 * therefore keep no state of their own and reach storage only through these getters.
 */
package com.talvafen.trove.data.access;

import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.data.access.config.StringPreferenceStore;
import com.talvafen.trove.data.access.invitation.GoogleInvitationStore;
import com.talvafen.trove.data.access.launch.AppLaunchTracker;
import com.talvafen.trove.data.preferences.UserPreferences;
import com.talvafen.trove.data.services.ServiceLocator;
import com.talvafen.trove.data.services.availability.AvailabilityDataService;
import com.talvafen.trove.data.services.band.BandDataService;
import com.talvafen.trove.data.services.category.CategoryDataService;
import com.talvafen.trove.data.services.location.LocationDataService;
import com.talvafen.trove.data.services.offer.OfferDataService;
import com.talvafen.trove.data.services.photo.PhotoDataService;
import com.talvafen.trove.data.services.promo.PromoDataService;
import com.talvafen.trove.data.services.review.ReviewDataService;
import com.talvafen.trove.data.services.sharedfriend.SharedFriendDataService;
import com.talvafen.trove.data.services.treasure.TreasureDataService;
import com.talvafen.trove.data.services.treasureparameter.TreasureParameterDataService;
import com.talvafen.trove.data.services.user.UserDataService;
import com.talvafen.trove.db.models.DaoMaster;

public class DataAccessManager {

    private static final String TAG = DataAccessManager.class.getName();

    /**
     * Kept so the database helper and the ServiceLocator lookups can be resolved from the
     * application on demand rather than cached here.
     */
    private TroveApplication application;
    private UserPreferences settingsStore;
    private StringPreferenceStore stringStore;
    private AppLaunchTracker launchTracker;
    private GoogleInvitationStore invitationStore;

    /**
     * The string, launch and invitation stores only record the application in their constructors
     * and read preferences anew on each call, so building them here touches no storage and their
     * order does not matter to them.
     */
    public DataAccessManager(TroveApplication application) {
        this.application = application;

        // Initialize string preferences
        this.stringStore = new StringPreferenceStore(application);

        // Initialize app launch tracker
        this.launchTracker = new AppLaunchTracker(application);

        // Initialize Google invitation parameter store
        this.invitationStore = new GoogleInvitationStore(application);

        // Initialize global settings cache
        this.settingsStore = new UserPreferences(application);
    }

    /**
     * This is the application's session builder, the same helper whose tables
     * SessionManager.logOut drops and recreates.
     */
    public DaoMaster.OpenHelper getDatabaseHelper() {
        return application.getSessionBuilder();
    }

    /**
     * Each store getter returns the single instance made in the constructor, so every caller
     * shares it and its synchronized methods lock the same object.
     */
    public StringPreferenceStore getStringStore() {
        return this.stringStore;
    }

    public AppLaunchTracker getLaunchTracker() {
        return this.launchTracker;
    }

    public GoogleInvitationStore getInvitationStore() {
        return this.invitationStore;
    }

    public UserPreferences getSettingsStore() {
        return this.settingsStore;
    }

    /**
     * No reference is kept here; each call goes through ServiceLocator.getService with the service
     * class and the application, so whether two calls yield the same instance is up to
     * ServiceLocator. The other service getters below follow the same pattern.
     */
    public AvailabilityDataService getAvailabilityService() {
        return ServiceLocator.getService(AvailabilityDataService.class, this.application);
    }

    public BandDataService getBandService() {
        return ServiceLocator.getService(BandDataService.class, this.application);
    }

    public LocationDataService getLocationService() {
        return ServiceLocator.getService(LocationDataService.class, this.application);
    }

    public OfferDataService getOfferService() {
        return ServiceLocator.getService(OfferDataService.class, this.application);
    }

    public ReviewDataService getReviewService() {
        return ServiceLocator.getService(ReviewDataService.class, this.application);
    }

    public SharedFriendDataService getSharedFriendService() {
        return ServiceLocator.getService(SharedFriendDataService.class, this.application);
    }

    public TreasureDataService getTreasureService() {
        return ServiceLocator.getService(TreasureDataService.class, this.application);
    }

    public TreasureParameterDataService getTreasureParameterService() {
        return ServiceLocator.getService(TreasureParameterDataService.class, this.application);
    }

    public CategoryDataService getCategoryService() {
        return ServiceLocator.getService(CategoryDataService.class, this.application);
    }

    public PhotoDataService getPhotoService() {
        return ServiceLocator.getService(PhotoDataService.class, this.application);
    }

    public PromoDataService getPromoService() {
        return ServiceLocator.getService(PromoDataService.class, this.application);
    }

    public UserDataService getUserService() {
        return ServiceLocator.getService(UserDataService.class, this.application);
    }

}
