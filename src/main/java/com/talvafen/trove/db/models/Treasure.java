/*
 * Holds one treasure row: remote ids and dates, name and description, pricing and payment and
 * delivery flags, state and type codes, view and offer counters, and two foreign keys, userId and
 * locationId. After setDaoSession has attached a session, getUser and getLocation load and cache
 * the rows those keys reference. getOffers, getPhotos and getParameters query child rows by this
 * treasure's local id on every call. delete, update and refresh write through the cached
 * TreasureEntityDao, and all of these throw DaoException while the entity is detached.
 * findReadingById and findRangeValue build on getOffers and getLocation to pick one offer or to
 * place the treasure in a distance band around a point.
 */
package com.talvafen.trove.db.models;

import android.location.Location;
import de.greenrobot.dao.DaoException;
import java.util.Date;
import java.util.List;

/**
 * Entity mapped to table "TREASURE_ENTITY".
 */
public class Treasure {

    private Long id;
    private Long remoteId;
    private Date remoteCreatedDate;
    private Date lastSyncDate;
    private Date localCreatedDate;
    private Long remoteCategoryId;
    private String name;
    private String description;
    /**
     * Nullable Boolean flags, like the other Boolean columns below: null is a third state beside
     * true and false, and unboxing it in a condition throws NullPointerException.
     */
    private Boolean favorite;
    private Integer favoriteCount;
    /**
     * Primitive key read by getUser; never null, and 0 in a no-arg instance until it is set.
     */
    private long userId;
    private String cultureInfo;
    private Boolean fixedPrice;
    private Double price;
    private Boolean cashPaymentAllowed;
    private Boolean creditPaymentAllowed;
    private Boolean inPersonPickupAllowed;
    private Boolean shippingAllowed;
    private Boolean impulseBuyable;
    /**
     * Primitive key read by getLocation, and through it by findRangeValue; 0 in a no-arg instance.
     */
    private long locationId;
    private Integer state;
    private Integer treasureType;
    private Integer viewsCount;
    private Date lastActionDate;
    private Double highestPrice;
    private Integer offersCount;
    private Integer activeOffersCount;
    private Integer expiredOffersCount;
    private Boolean reviewed;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient TreasureEntityDao myDao;

    /**
     * Cached location and user, each stored with the key it was loaded for; a null resolved key
     * means that relation has not been loaded yet.
     */
    private LocationEntity location;
    private Long location__resolvedKey;
    private User user;
    private Long user__resolvedKey;

    public Treasure() {
    }

    /**
     * Fills every persistent column; the relation caches stay empty and the session unset, so the
     * new instance is detached.
     */
    public Treasure(Long id, Long remoteId, Date remoteCreatedDate, Date lastSyncDate, Date localCreatedDate, Long remoteCategoryId, String name, String description, Boolean favorite, Integer favoriteCount, long userId, String cultureInfo, Boolean fixedPrice, Double price, Boolean cashPaymentAllowed, Boolean creditPaymentAllowed, Boolean inPersonPickupAllowed, Boolean shippingAllowed, Boolean impulseBuyable, long locationId, Integer state, Integer treasureType, Integer viewsCount, Date lastActionDate, Double highestPrice, Integer offersCount, Integer activeOffersCount, Integer expiredOffersCount, Boolean reviewed) {
        this.id = id;
        this.remoteId = remoteId;
        this.remoteCreatedDate = remoteCreatedDate;
        this.lastSyncDate = lastSyncDate;
        this.localCreatedDate = localCreatedDate;
        this.remoteCategoryId = remoteCategoryId;
        this.name = name;
        this.description = description;
        this.favorite = favorite;
        this.favoriteCount = favoriteCount;
        this.userId = userId;
        this.cultureInfo = cultureInfo;
        this.fixedPrice = fixedPrice;
        this.price = price;
        this.cashPaymentAllowed = cashPaymentAllowed;
        this.creditPaymentAllowed = creditPaymentAllowed;
        this.inPersonPickupAllowed = inPersonPickupAllowed;
        this.shippingAllowed = shippingAllowed;
        this.impulseBuyable = impulseBuyable;
        this.locationId = locationId;
        this.state = state;
        this.treasureType = treasureType;
        this.viewsCount = viewsCount;
        this.lastActionDate = lastActionDate;
        this.highestPrice = highestPrice;
        this.offersCount = offersCount;
        this.activeOffersCount = activeOffersCount;
        this.expiredOffersCount = expiredOffersCount;
        this.reviewed = reviewed;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // The session serves the relation getters and the DAO serves delete, update and refresh;
        // null clears both, detaching the entity.
        myDao = daoSession != null ? daoSession.getTreasureEntityDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(Long remoteId) {
        this.remoteId = remoteId;
    }

    public Date getRemoteCreatedDate() {
        return remoteCreatedDate;
    }

    public void setRemoteCreatedDate(Date remoteCreatedDate) {
        this.remoteCreatedDate = remoteCreatedDate;
    }

    public Date getLastSyncDate() {
        return lastSyncDate;
    }

    public void setLastSyncDate(Date lastSyncDate) {
        this.lastSyncDate = lastSyncDate;
    }

    public Date getLocalCreatedDate() {
        return localCreatedDate;
    }

    public void setLocalCreatedDate(Date localCreatedDate) {
        this.localCreatedDate = localCreatedDate;
    }

    public Long getRemoteCategoryId() {
        return remoteCategoryId;
    }

    public void setRemoteCategoryId(Long remoteCategoryId) {
        this.remoteCategoryId = remoteCategoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Boolean getFavorite() {
        return favorite;
    }

    public void setFavorite(Boolean favorite) {
        this.favorite = favorite;
    }

    public Integer getFavoriteCount() {
        return favoriteCount;
    }

    public void setFavoriteCount(Integer favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    public long getUserId() {
        return userId;
    }

    /**
     * Does not reset the cached user; getUser reloads on its next call because the key no longer
     * matches.
     */
    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getCultureInfo() {
        return cultureInfo;
    }

    public void setCultureInfo(String cultureInfo) {
        this.cultureInfo = cultureInfo;
    }

    public Boolean getFixedPrice() {
        return fixedPrice;
    }

    public void setFixedPrice(Boolean fixedPrice) {
        this.fixedPrice = fixedPrice;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Boolean getCashPaymentAllowed() {
        return cashPaymentAllowed;
    }

    public void setCashPaymentAllowed(Boolean cashPaymentAllowed) {
        this.cashPaymentAllowed = cashPaymentAllowed;
    }

    public Boolean getCreditPaymentAllowed() {
        return creditPaymentAllowed;
    }

    public void setCreditPaymentAllowed(Boolean creditPaymentAllowed) {
        this.creditPaymentAllowed = creditPaymentAllowed;
    }

    public Boolean getInPersonPickupAllowed() {
        return inPersonPickupAllowed;
    }

    public void setInPersonPickupAllowed(Boolean inPersonPickupAllowed) {
        this.inPersonPickupAllowed = inPersonPickupAllowed;
    }

    public Boolean getShippingAllowed() {
        return shippingAllowed;
    }

    public void setShippingAllowed(Boolean shippingAllowed) {
        this.shippingAllowed = shippingAllowed;
    }

    public Boolean getImpulseBuyable() {
        return impulseBuyable;
    }

    public void setImpulseBuyable(Boolean impulseBuyable) {
        this.impulseBuyable = impulseBuyable;
    }

    public long getLocationId() {
        return locationId;
    }

    /**
     * Does not reset the cached location; the next getLocation sees the key differ from
     * location__resolvedKey and reloads.
     */
    public void setLocationId(long locationId) {
        this.locationId = locationId;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Integer getTreasureType() {
        return treasureType;
    }

    public void setTreasureType(Integer treasureType) {
        this.treasureType = treasureType;
    }

    public Integer getViewsCount() {
        return viewsCount;
    }

    public void setViewsCount(Integer viewsCount) {
        this.viewsCount = viewsCount;
    }

    public Date getLastActionDate() {
        return lastActionDate;
    }

    public void setLastActionDate(Date lastActionDate) {
        this.lastActionDate = lastActionDate;
    }

    public Double getHighestPrice() {
        return highestPrice;
    }

    public void setHighestPrice(Double highestPrice) {
        this.highestPrice = highestPrice;
    }

    public Integer getOffersCount() {
        return offersCount;
    }

    public void setOffersCount(Integer offersCount) {
        this.offersCount = offersCount;
    }

    public Integer getActiveOffersCount() {
        return activeOffersCount;
    }

    public void setActiveOffersCount(Integer activeOffersCount) {
        this.activeOffersCount = activeOffersCount;
    }

    public Integer getExpiredOffersCount() {
        return expiredOffersCount;
    }

    public void setExpiredOffersCount(Integer expiredOffersCount) {
        this.expiredOffersCount = expiredOffersCount;
    }

    public Boolean getReviewed() {
        return reviewed;
    }

    public void setReviewed(Boolean reviewed) {
        this.reviewed = reviewed;
    }

    /** To-one relationship, resolved on first access (and again when locationId changes). */
    public LocationEntity getLocation() {
        long __key = this.locationId;
        // Example: with locationId 12 the first call loads 12 and records it. After
        // setLocationId(30) the recorded 12 no longer matches, so the location is loaded again.
        if (location__resolvedKey == null || !location__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            LocationEntityDao targetDao = daoSession.getLocationEntityDao();
            // The load runs outside the lock, and only the two assignments are synchronized so the
            // location and its key change together. Whatever load returns, null included, is
            // cached, so a missing location is not queried again until locationId changes;
            // findRangeValue handles that null.
            LocationEntity locationNew = targetDao.load(__key);
            synchronized (this) {
                location = locationNew;
                location__resolvedKey = __key;
            }
        }
        return location;
    }

    /** To-one relationship, resolved on first access (and again when userId changes). */
    public User getUser() {
        long __key = this.userId;
        // Same caching as getLocation, keyed by userId.
        if (user__resolvedKey == null || !user__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            UserEntityDao targetDao = daoSession.getUserEntityDao();
            User userNew = targetDao.load(__key);
            synchronized (this) {
                user = userNew;
                user__resolvedKey = __key;
            }
        }
        return user;
    }

    /** To-many relationship: the offers made on this treasure. Queried on every call, so rows written since the last call are included. */
    public List<OfferEntity> getOffers() {
        if (daoSession == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Passes the local id as it stands, so a treasure that has no local id yet passes null.
        // Nothing is cached, and each call runs a new query.
        return daoSession.getOfferEntityDao().loadByTreasureId(id);
    }

    /** To-many relationship: the photos of this treasure. Queried on every call, so rows written since the last call are included. */
    public List<PhotoEntity> getPhotos() {
        if (daoSession == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        return daoSession.getPhotoEntityDao().loadByTreasureId(id);
    }

    /** To-many relationship: the parameters of this treasure. Queried on every call, so rows written since the last call are included. */
    public List<TreasureParameter> getParameters() {
        if (daoSession == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        return daoSession.getTreasureParameterEntityDao().findByTreasureId(id);
    }

    /** The offer on this treasure made by the user with the given local id, or null. */
    public OfferEntity findReadingById(Long localUserId) {
        // Runs a fresh getOffers query on every call and returns the first offer, in list order,
        // whose getUserId equals localUserId. localUserId must not be null, since equals is called
        // on it. Offers with a null user id never match.
        for (OfferEntity offer : getOffers()) {
            if (localUserId.equals(offer.getUserId())) {
                return offer;
            }
        }
        return null;
    }

    /**
     * The index of the band whose distance range (in meters, bounds included) holds the distance
     * from the given point to this treasure's location. Integer.MAX_VALUE when the treasure has no
     * location or no band holds the distance, so such treasures sort after every band.
     */
    public int findRangeValue(List<BandEntity> bands, double latitude, double longitude) {
        LocationEntity treasureLocation = getLocation();
        // A missing location or a null coordinate cannot be measured, so the treasure goes
        // straight to the no-band result. getLocation itself throws DaoException when the entity
        // is detached and no matching location is cached.
        if (treasureLocation == null || treasureLocation.getLatitude() == null || treasureLocation.getLongitude() == null) {
            return Integer.MAX_VALUE;
        }
        // Location.distanceBetween writes the distance in meters into the first array element, so
        // a one-element array is enough.
        float[] results = new float[1];
        Location.distanceBetween(latitude, longitude, treasureLocation.getLatitude(), treasureLocation.getLongitude(), results);
        // Bands are tried in list order and the first match wins, so overlapping bounds go to the
        // earlier band; a band with a null index or bound is skipped. Example: at 1500 m with band
        // 0 = [0, 1000] and band 1 = [1000, 5000], band 0 fails and 1 is returned. At exactly 1000
        // m both bands hold and 0 is returned.
        for (BandEntity band : bands) {
            if (band.getIndex() != null && band.getMinDistance() != null && band.getMaxDistance() != null
                    && results[0] >= band.getMinDistance() && results[0] <= band.getMaxDistance()) {
                return band.getIndex();
            }
        }
        // Reached when no band holds the distance, including when the list is empty.
        return Integer.MAX_VALUE;
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#delete(Object)}. Entity must be attached to an entity context. */
    public void delete() {
        // Detached check shared by delete, update and refresh: each throws DaoException before any
        // database call when myDao is null.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#update(Object)}. Entity must be attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#refresh(Object)}. Entity must be attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

}
