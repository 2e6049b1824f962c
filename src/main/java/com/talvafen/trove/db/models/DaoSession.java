package com.talvafen.trove.db.models;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Holds one DAO per entity, each with its own config and identity scope.
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final b.a.a.b.a_2 availabilityEntityDaoConfig;
    private final b.a.a.b.a_2 bandEntityDaoConfig;
    private final b.a.a.b.a_2 cancelReasonEntityDaoConfig;
    private final b.a.a.b.a_2 categoryEntityDaoConfig;
    private final b.a.a.b.a_2 categoryFieldEntityDaoConfig;
    private final b.a.a.b.a_2 locationEntityDaoConfig;
    private final b.a.a.b.a_2 noteEntityDaoConfig;
    private final b.a.a.b.a_2 offerEntityDaoConfig;
    private final b.a.a.b.a_2 photoEntityDaoConfig;
    private final b.a.a.b.a_2 promoEntityDaoConfig;
    private final b.a.a.b.a_2 reviewEntityDaoConfig;
    private final b.a.a.b.a_2 sharedFriendEntityDaoConfig;
    private final b.a.a.b.a_2 treasureEntityDaoConfig;
    private final b.a.a.b.a_2 treasureParameterEntityDaoConfig;
    private final b.a.a.b.a_2 userEntityDaoConfig;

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

    public DaoSession(SQLiteDatabase db, IdentityScopeType type) {
        super(db);

        availabilityEntityDaoConfig = new b.a.a.b.a_2(db, AvailabilityEntityDao.class);
        availabilityEntityDaoConfig.getConfig().initIdentityScope(type);

        bandEntityDaoConfig = new b.a.a.b.a_2(db, BandEntityDao.class);
        bandEntityDaoConfig.getConfig().initIdentityScope(type);

        cancelReasonEntityDaoConfig = new b.a.a.b.a_2(db, CancelReasonEntityDao.class);
        cancelReasonEntityDaoConfig.getConfig().initIdentityScope(type);

        categoryEntityDaoConfig = new b.a.a.b.a_2(db, CategoryEntityDao.class);
        categoryEntityDaoConfig.getConfig().initIdentityScope(type);

        categoryFieldEntityDaoConfig = new b.a.a.b.a_2(db, CategoryFieldEntityDao.class);
        categoryFieldEntityDaoConfig.getConfig().initIdentityScope(type);

        locationEntityDaoConfig = new b.a.a.b.a_2(db, LocationEntityDao.class);
        locationEntityDaoConfig.getConfig().initIdentityScope(type);

        noteEntityDaoConfig = new b.a.a.b.a_2(db, NoteEntityDao.class);
        noteEntityDaoConfig.getConfig().initIdentityScope(type);

        offerEntityDaoConfig = new b.a.a.b.a_2(db, OfferEntityDao.class);
        offerEntityDaoConfig.getConfig().initIdentityScope(type);

        photoEntityDaoConfig = new b.a.a.b.a_2(db, PhotoEntityDao.class);
        photoEntityDaoConfig.getConfig().initIdentityScope(type);

        promoEntityDaoConfig = new b.a.a.b.a_2(db, PromoEntityDao.class);
        promoEntityDaoConfig.getConfig().initIdentityScope(type);

        reviewEntityDaoConfig = new b.a.a.b.a_2(db, ReviewEntityDao.class);
        reviewEntityDaoConfig.getConfig().initIdentityScope(type);

        sharedFriendEntityDaoConfig = new b.a.a.b.a_2(db, SharedFriendEntityDao.class);
        sharedFriendEntityDaoConfig.getConfig().initIdentityScope(type);

        treasureEntityDaoConfig = new b.a.a.b.a_2(db, TreasureEntityDao.class);
        treasureEntityDaoConfig.getConfig().initIdentityScope(type);

        treasureParameterEntityDaoConfig = new b.a.a.b.a_2(db, TreasureParameterEntityDao.class);
        treasureParameterEntityDaoConfig.getConfig().initIdentityScope(type);

        userEntityDaoConfig = new b.a.a.b.a_2(db, UserEntityDao.class);
        userEntityDaoConfig.getConfig().initIdentityScope(type);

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
        registerDao(Treasure.class, treasureEntityDao);
        registerDao(TreasureParameter.class, treasureParameterEntityDao);
        registerDao(User.class, userEntityDao);
    }

    public void clearIdentityScopes() {
        availabilityEntityDaoConfig.getConfig().getIdentityScope().clear();
        bandEntityDaoConfig.getConfig().getIdentityScope().clear();
        cancelReasonEntityDaoConfig.getConfig().getIdentityScope().clear();
        categoryEntityDaoConfig.getConfig().getIdentityScope().clear();
        categoryFieldEntityDaoConfig.getConfig().getIdentityScope().clear();
        locationEntityDaoConfig.getConfig().getIdentityScope().clear();
        noteEntityDaoConfig.getConfig().getIdentityScope().clear();
        offerEntityDaoConfig.getConfig().getIdentityScope().clear();
        photoEntityDaoConfig.getConfig().getIdentityScope().clear();
        promoEntityDaoConfig.getConfig().getIdentityScope().clear();
        reviewEntityDaoConfig.getConfig().getIdentityScope().clear();
        sharedFriendEntityDaoConfig.getConfig().getIdentityScope().clear();
        treasureEntityDaoConfig.getConfig().getIdentityScope().clear();
        treasureParameterEntityDaoConfig.getConfig().getIdentityScope().clear();
        userEntityDaoConfig.getConfig().getIdentityScope().clear();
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

    public LocationEntityDao getLocationEntityDao() {
        return locationEntityDao;
    }

    public NoteEntityDao getNoteEntityDao() {
        return noteEntityDao;
    }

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

    public TreasureEntityDao getTreasureEntityDao() {
        return treasureEntityDao;
    }

    public TreasureParameterEntityDao getTreasureParameterEntityDao() {
        return treasureParameterEntityDao;
    }

    public UserEntityDao getUserEntityDao() {
        return userEntityDao;
    }

}
