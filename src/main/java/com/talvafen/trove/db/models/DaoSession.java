/*
 * Builds, for one database handle, a DaoConfig and a DAO for each entity, then registers each DAO
 * under its entity class. That registration lets the generic AbstractDaoSession methods find the
 * right DAO from an object's class. Every config gets an identity scope of the type given to the
 * constructor, so within one session a repeated load of the same key can return the cached object.
 * clearIdentityScopes empties those caches. Entities loaded through these DAOs keep a reference to
 * this session, and OfferEntity uses it to reach getTreasureEntityDao, getUserEntityDao and
 * getLocationEntityDao when it resolves its relations.
 */
package com.talvafen.trove.db.models;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Holds one DAO per entity, each with its own config and identity scope.
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * One config per DAO, holding that table's metadata and identity scope. They are kept as
     * fields so that clearIdentityScopes can reach every scope after construction.
     */
    private final DaoConfig availabilityEntityDaoConfig;
    private final DaoConfig bandEntityDaoConfig;
    private final DaoConfig cancelReasonEntityDaoConfig;
    private final DaoConfig categoryEntityDaoConfig;
    private final DaoConfig categoryFieldEntityDaoConfig;
    private final DaoConfig locationEntityDaoConfig;
    private final DaoConfig noteEntityDaoConfig;
    private final DaoConfig offerEntityDaoConfig;
    private final DaoConfig photoEntityDaoConfig;
    private final DaoConfig promoEntityDaoConfig;
    private final DaoConfig reviewEntityDaoConfig;
    private final DaoConfig sharedFriendEntityDaoConfig;
    private final DaoConfig treasureEntityDaoConfig;
    private final DaoConfig treasureParameterEntityDaoConfig;
    private final DaoConfig userEntityDaoConfig;

    /**
     * Each DAO is built once in the constructor, and its getter returns that same instance on
     * every call.
     */
    private final AvailabilityEntityDao availabilityEntityDao;
    private final BandEntityDao bandEntityDao;
    private final CancelReasonEntityDao cancelReasonEntityDao;
    private final CategoryEntityDao categoryEntityDao;
    private final CategoryFieldEntityDao categoryFieldEntityDao;
    private final LocationEntityDao locationEntityDao;
    private final NoteEntityDao noteEntityDao;
    private final OfferEntityDao offerEntityDao;
    private final PhotoEntityDao photoEntityDao;
    private final PromoEntityDao promoEntityDao;
    private final ReviewEntityDao reviewEntityDao;
    private final SharedFriendEntityDao sharedFriendEntityDao;
    private final TreasureEntityDao treasureEntityDao;
    private final TreasureParameterEntityDao treasureParameterEntityDao;
    private final UserEntityDao userEntityDao;

    /**
     * Order matters. All configs and scopes are set up first, then the DAOs are built from those
     * configs, and only then are the DAOs registered. A DAO built before its config's
     * initIdentityScope call would not see the scope.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type) {
        super(db);

        // The config is built from the DAO class, which gives it the table name and the Properties
        // columns. It also carries the db handle that this DAO will run its statements on.
        availabilityEntityDaoConfig = new DaoConfig(db, AvailabilityEntityDao.class);
        // The scope type comes straight from the constructor argument, so every entity in this
        // session uses the same caching mode.
        availabilityEntityDaoConfig.initIdentityScope(type);

        bandEntityDaoConfig = new DaoConfig(db, BandEntityDao.class);
        bandEntityDaoConfig.initIdentityScope(type);

        cancelReasonEntityDaoConfig = new DaoConfig(db, CancelReasonEntityDao.class);
        cancelReasonEntityDaoConfig.initIdentityScope(type);

        categoryEntityDaoConfig = new DaoConfig(db, CategoryEntityDao.class);
        categoryEntityDaoConfig.initIdentityScope(type);

        categoryFieldEntityDaoConfig = new DaoConfig(db, CategoryFieldEntityDao.class);
        categoryFieldEntityDaoConfig.initIdentityScope(type);

        locationEntityDaoConfig = new DaoConfig(db, LocationEntityDao.class);
        locationEntityDaoConfig.initIdentityScope(type);

        noteEntityDaoConfig = new DaoConfig(db, NoteEntityDao.class);
        noteEntityDaoConfig.initIdentityScope(type);

        offerEntityDaoConfig = new DaoConfig(db, OfferEntityDao.class);
        offerEntityDaoConfig.initIdentityScope(type);

        photoEntityDaoConfig = new DaoConfig(db, PhotoEntityDao.class);
        photoEntityDaoConfig.initIdentityScope(type);

        promoEntityDaoConfig = new DaoConfig(db, PromoEntityDao.class);
        promoEntityDaoConfig.initIdentityScope(type);

        reviewEntityDaoConfig = new DaoConfig(db, ReviewEntityDao.class);
        reviewEntityDaoConfig.initIdentityScope(type);

        sharedFriendEntityDaoConfig = new DaoConfig(db, SharedFriendEntityDao.class);
        sharedFriendEntityDaoConfig.initIdentityScope(type);

        treasureEntityDaoConfig = new DaoConfig(db, TreasureEntityDao.class);
        treasureEntityDaoConfig.initIdentityScope(type);

        treasureParameterEntityDaoConfig = new DaoConfig(db, TreasureParameterEntityDao.class);
        treasureParameterEntityDaoConfig.initIdentityScope(type);

        userEntityDaoConfig = new DaoConfig(db, UserEntityDao.class);
        userEntityDaoConfig.initIdentityScope(type);

        // Each DAO gets its config and this session. The session is what the DAO hands to the
        // entities it loads, so that their relation getters and active methods can work.
        availabilityEntityDao = new AvailabilityEntityDao(availabilityEntityDaoConfig, this);
        bandEntityDao = new BandEntityDao(bandEntityDaoConfig, this);
        cancelReasonEntityDao = new CancelReasonEntityDao(cancelReasonEntityDaoConfig, this);
        categoryEntityDao = new CategoryEntityDao(categoryEntityDaoConfig, this);
        categoryFieldEntityDao = new CategoryFieldEntityDao(categoryFieldEntityDaoConfig, this);
        locationEntityDao = new LocationEntityDao(locationEntityDaoConfig, this);
        noteEntityDao = new NoteEntityDao(noteEntityDaoConfig, this);
        offerEntityDao = new OfferEntityDao(offerEntityDaoConfig, this);
        photoEntityDao = new PhotoEntityDao(photoEntityDaoConfig, this);
        promoEntityDao = new PromoEntityDao(promoEntityDaoConfig, this);
        reviewEntityDao = new ReviewEntityDao(reviewEntityDaoConfig, this);
        sharedFriendEntityDao = new SharedFriendEntityDao(sharedFriendEntityDaoConfig, this);
        treasureEntityDao = new TreasureEntityDao(treasureEntityDaoConfig, this);
        treasureParameterEntityDao = new TreasureParameterEntityDao(treasureParameterEntityDaoConfig, this);
        userEntityDao = new UserEntityDao(userEntityDaoConfig, this);

        // Maps an entity class to the DAO that handles it. A generic call such as insert(Object)
        // finds its DAO through the object's class, so an entity class that is not registered here
        // cannot use those calls.
        registerDao(AvailabilityEntity.class, availabilityEntityDao);
        registerDao(BandEntity.class, bandEntityDao);
        registerDao(CancelReasonEntity.class, cancelReasonEntityDao);
        registerDao(CategoryEntity.class, categoryEntityDao);
        registerDao(CategoryFieldEntity.class, categoryFieldEntityDao);
        registerDao(LocationEntity.class, locationEntityDao);
        registerDao(NoteEntity.class, noteEntityDao);
        registerDao(OfferEntity.class, offerEntityDao);
        registerDao(PhotoEntity.class, photoEntityDao);
        registerDao(PromoEntity.class, promoEntityDao);
        registerDao(ReviewEntity.class, reviewEntityDao);
        registerDao(SharedFriendEntity.class, sharedFriendEntityDao);
        // The entity classes Treasure, TreasureParameter and User have names that differ from
        // their DAOs, so the key here must be the class the DAO actually maps, not a name built
        // from the DAO's name.
        registerDao(Treasure.class, treasureEntityDao);
        registerDao(TreasureParameter.class, treasureParameterEntityDao);
        registerDao(User.class, userEntityDao);
    }

    /**
     * Empties every entity cache, so the next load of any key reads the row from the database
     * again. Objects already handed out keep their current field values and are no longer tied to
     * the cache.
     */
    public void clearIdentityScopes() {
        availabilityEntityDaoConfig.getIdentityScope().clear();
        bandEntityDaoConfig.getIdentityScope().clear();
        cancelReasonEntityDaoConfig.getIdentityScope().clear();
        categoryEntityDaoConfig.getIdentityScope().clear();
        categoryFieldEntityDaoConfig.getIdentityScope().clear();
        locationEntityDaoConfig.getIdentityScope().clear();
        noteEntityDaoConfig.getIdentityScope().clear();
        offerEntityDaoConfig.getIdentityScope().clear();
        photoEntityDaoConfig.getIdentityScope().clear();
        promoEntityDaoConfig.getIdentityScope().clear();
        reviewEntityDaoConfig.getIdentityScope().clear();
        sharedFriendEntityDaoConfig.getIdentityScope().clear();
        treasureEntityDaoConfig.getIdentityScope().clear();
        treasureParameterEntityDaoConfig.getIdentityScope().clear();
        userEntityDaoConfig.getIdentityScope().clear();
    }

    public AvailabilityEntityDao getAvailabilityEntityDao() {
        return availabilityEntityDao;
    }

    public BandEntityDao getBandEntityDao() {
        return bandEntityDao;
    }

    public CancelReasonEntityDao getCancelReasonEntityDao() {
        return cancelReasonEntityDao;
    }

    public CategoryEntityDao getCategoryEntityDao() {
        return categoryEntityDao;
    }

    public CategoryFieldEntityDao getCategoryFieldEntityDao() {
        return categoryFieldEntityDao;
    }

    /**
     * OfferEntity.getLocation resolves its locationId through this DAO.
     */
    public LocationEntityDao getLocationEntityDao() {
        return locationEntityDao;
    }

    public NoteEntityDao getNoteEntityDao() {
        return noteEntityDao;
    }

    /**
     * OfferEntity.setDaoSession takes this DAO as the target of its delete, update and refresh
     * calls.
     */
    public OfferEntityDao getOfferEntityDao() {
        return offerEntityDao;
    }

    public PhotoEntityDao getPhotoEntityDao() {
        return photoEntityDao;
    }

    public PromoEntityDao getPromoEntityDao() {
        return promoEntityDao;
    }

    public ReviewEntityDao getReviewEntityDao() {
        return reviewEntityDao;
    }

    public SharedFriendEntityDao getSharedFriendEntityDao() {
        return sharedFriendEntityDao;
    }

    /**
     * OfferEntity.getTreasure loads Treasure objects by treasureId through this DAO.
     */
    public TreasureEntityDao getTreasureEntityDao() {
        return treasureEntityDao;
    }

    public TreasureParameterEntityDao getTreasureParameterEntityDao() {
        return treasureParameterEntityDao;
    }

    /**
     * OfferEntity.getUser loads User objects by userId through this DAO.
     */
    public UserEntityDao getUserEntityDao() {
        return userEntityDao;
    }

}
