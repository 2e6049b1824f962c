/*
 * Holds one review row: the keys fromUserId, toUserId and treasureId, a nullable rating, a text
 * detail, and a remote id and date. The User referenced by fromUserId is loaded lazily through the
 * attached DaoSession and cached together with the key it was loaded for. attachDaoSession must
 * run before getUser, delete, update or refresh; each of these throws DaoException while the
 * entity is detached. The three ids are primitive longs, so they are never null and are 0 in a
 * no-arg instance.
 */
package com.talvafen.trove.db.models;

import de.greenrobot.dao.DaoException;
import java.util.Date;

/**
 * Entity mapped to table "REVIEW_ENTITY".
 */
public class ReviewEntity {

    private Long id;
    private Long remoteId;
    private Date remoteCreatedDate;
    /**
     * Primitive, so an instance built with the no-arg constructor has fromUserId 0 until it is
     * set, and getUser would then load the user with key 0.
     */
    private long fromUserId;
    private long toUserId;
    private long treasureId;
    private Double rating;
    private String detail;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ReviewEntityDao myDao;

    /**
     * Cached author and the fromUserId it was loaded for; a null resolved key means nothing has
     * been loaded yet.
     */
    private User user;
    private Long user__resolvedKey;

    public ReviewEntity() {
    }

    public ReviewEntity(Long id, Long remoteId, Date remoteCreatedDate, long fromUserId, long toUserId, long treasureId, Double rating, String detail) {
        this.id = id;
        this.remoteId = remoteId;
        this.remoteCreatedDate = remoteCreatedDate;
        this.fromUserId = fromUserId;
        this.toUserId = toUserId;
        this.treasureId = treasureId;
        this.rating = rating;
        this.detail = detail;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void attachDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Keeps the session for getUser and the DAO for the active operations; null clears both,
        // detaching the entity.
        myDao = daoSession != null ? daoSession.getReviewEntityDao() : null;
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

    public long getFromUserId() {
        return fromUserId;
    }

    /**
     * Changing the key does not clear the cached user; the next getUser sees the mismatch and
     * reloads.
     */
    public void setFromUserId(long fromUserId) {
        this.fromUserId = fromUserId;
    }

    public long getToUserId() {
        return toUserId;
    }

    public void setToUserId(long toUserId) {
        this.toUserId = toUserId;
    }

    public long getTreasureId() {
        return treasureId;
    }

    public void setTreasureId(long treasureId) {
        this.treasureId = treasureId;
    }

    public Double getRating() {
        return rating;
    }

    public void setRating(Double rating) {
        this.rating = rating;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    /** To-one relationship to the author, resolved on first access (and again when fromUserId changes). */
    public User getUser() {
        long __key = this.fromUserId;
        // Example: the first call with fromUserId 5 loads and records 5. Later calls return the
        // cached user until fromUserId becomes 7, say, when the recorded 5 no longer equals the
        // key and a new load runs.
        if (user__resolvedKey == null || !user__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            UserEntityDao targetDao = daoSession.getUserEntityDao();
            // The load runs outside the lock, and only the two assignments are synchronized, so
            // user and its resolved key change together. Whatever load returns, null included,
            // stays cached until the key changes.
            User userNew = targetDao.load(__key);
            synchronized (this) {
                user = userNew;
                user__resolvedKey = __key;
            }
        }
        return user;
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
