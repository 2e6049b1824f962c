/*
 * Holds one OFFER_ENTITY row and loads three to-one links lazily through the DaoSession it is
 * attached to: treasureId gives a Treasure, userId a User and locationId a LocationEntity. Each
 * getter keeps the loaded object together with the key it was loaded for, and loads again only
 * when the id field no longer matches that key. delete, update and refresh forward to this
 * entity's own DAO. All six methods throw DaoException until setDaoSession has been given a
 * non-null session.
 */
package com.talvafen.trove.db.models;

import de.greenrobot.dao.DaoException;
import java.util.Date;

/**
 * Entity mapped to table "OFFER_ENTITY".
 */
public class OfferEntity {

    private Long id;
    private Long remoteId;
    private Date remoteCreatedDate;
    private Date lastActionDate;
    /**
     * treasureId and userId are primitives, so getTreasure and getUser always have a key to look
     * up. locationId is boxed and may be null.
     */
    private long treasureId;
    private long userId;
    private Date appointment;
    private Long locationId;
    private Integer state;
    private Boolean isOldOffer;
    private Double price;
    private Integer paymentType;
    private Integer deliveryType;
    private Integer offerTimeoutHours;
    private Date expiredDate;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient OfferEntityDao myDao;

    /**
     * Each cached object is paired with the key it was loaded for, and a null key means the link
     * has not been resolved yet. The cache is never cleared directly: a change to the matching id
     * field is what forces a reload.
     */
    private Treasure treasure;
    private Long treasure__resolvedKey;
    private User user;
    private Long user__resolvedKey;
    private LocationEntity location;
    private Long location__resolvedKey;

    public OfferEntity() {
    }

    public OfferEntity(Long id, Long remoteId, Date remoteCreatedDate, Date lastActionDate, long treasureId, long userId, Date appointment, Long locationId, Integer state, Boolean isOldOffer, Double price, Integer paymentType, Integer deliveryType, Integer offerTimeoutHours, Date expiredDate) {
        this.id = id;
        this.remoteId = remoteId;
        this.remoteCreatedDate = remoteCreatedDate;
        this.lastActionDate = lastActionDate;
        this.treasureId = treasureId;
        this.userId = userId;
        this.appointment = appointment;
        this.locationId = locationId;
        this.state = state;
        this.isOldOffer = isOldOffer;
        this.price = price;
        this.paymentType = paymentType;
        this.deliveryType = deliveryType;
        this.offerTimeoutHours = offerTimeoutHours;
        this.expiredDate = expiredDate;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setDaoSession(DaoSession daoSession) {
        // myDao is taken from the session. A null session clears both fields, so the relation
        // getters and delete, update and refresh then throw.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getOfferEntityDao() : null;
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

    public Date getLastActionDate() {
        return lastActionDate;
    }

    public void setLastActionDate(Date lastActionDate) {
        this.lastActionDate = lastActionDate;
    }

    public long getTreasureId() {
        return treasureId;
    }

    public void setTreasureId(long treasureId) {
        this.treasureId = treasureId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public Date getAppointment() {
        return appointment;
    }

    public void setAppointment(Date appointment) {
        this.appointment = appointment;
    }

    public Long getLocationId() {
        return locationId;
    }

    public void setLocationId(Long locationId) {
        this.locationId = locationId;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Boolean getIsOldOffer() {
        return isOldOffer;
    }

    public void setIsOldOffer(Boolean isOldOffer) {
        this.isOldOffer = isOldOffer;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Integer getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(Integer paymentType) {
        this.paymentType = paymentType;
    }

    public Integer getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(Integer deliveryType) {
        this.deliveryType = deliveryType;
    }

    public Integer getOfferTimeoutHours() {
        return offerTimeoutHours;
    }

    public void setOfferTimeoutHours(Integer offerTimeoutHours) {
        this.offerTimeoutHours = offerTimeoutHours;
    }

    public Date getExpiredDate() {
        return expiredDate;
    }

    public void setExpiredDate(Date expiredDate) {
        this.expiredDate = expiredDate;
    }

    /** To-one relationship, resolved on first access (and again when treasureId changes). */
    public Treasure getTreasure() {
        // The key is read once, so the comparison, the load and the stored key all use the same
        // value even if setTreasureId is called during this method.
        long __key = this.treasureId;
        // For example, if the resolved key is 7 and treasureId is now 9, the link is loaded again.
        // If both are 7, the cached object is returned without a query, even when that cached
        // object is null because no row had that key.
        if (treasure__resolvedKey == null || !treasure__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TreasureEntityDao targetDao = daoSession.getTreasureEntityDao();
            // Returns null when no row has this key. With a session identity scope, the object may
            // come from the cache instead of a query.
            Treasure treasureNew = targetDao.load(__key);
            // The object and its key are written together under the lock. The load above runs
            // outside the lock, so two threads may both query before one of them stores its
            // result.
            synchronized (this) {
                treasure = treasureNew;
                treasure__resolvedKey = __key;
            }
        }
        return treasure;
    }

    /** To-one relationship, resolved on first access (and again when userId changes). */
    public User getUser() {
        // Works the same way as getTreasure, but loads through the user DAO and keys on userId.
        long __key = this.userId;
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

    /** To-one relationship, resolved on first access (and again when locationId changes). */
    public LocationEntity getLocation() {
        // The key here is a nullable Long, and the cached key is compared with equals, not ==.
        Long __key = this.locationId;
        if (location__resolvedKey == null || !location__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            LocationEntityDao targetDao = daoSession.getLocationEntityDao();
            LocationEntity locationNew = targetDao.load(__key);
            synchronized (this) {
                location = locationNew;
                location__resolvedKey = __key;
            }
        }
        return location;
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#delete(Object)}. Entity must be attached to an entity context. */
    public void delete() {
        // The entity must already be attached, which happens when it is loaded through a DAO or
        // after setDaoSession is called with a non-null session.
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
        // Writes every column from the current field values to the row with this entity's id.
        myDao.update(this);
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#refresh(Object)}. Entity must be attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Reloads every field from the row and drops unsaved changes. The cached relation objects
        // stay in place but are loaded again on their next access if the id they depend on has
        // changed.
        myDao.refresh(this);
    }

}
