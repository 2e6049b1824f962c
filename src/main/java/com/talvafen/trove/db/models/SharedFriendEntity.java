/*
 * Holds one shared-friend row linking userId to friendUserId, with a remote id and date.
 * getFriendUser resolves friendUserId to a User lazily through the attached DaoSession and caches
 * it with the key it came from. userId has no such resolver. attachDaoSession must be called
 * before getFriendUser, delete, update or refresh, each of which throws DaoException while the
 * entity is detached.
 */
package com.talvafen.trove.db.models;

import de.greenrobot.dao.DaoException;
import java.util.Date;

/**
 * Entity mapped to table "SHARED_FRIEND_ENTITY".
 */
public class SharedFriendEntity {

    private Long id;
    private Long remoteId;
    private Date remoteCreatedDate;
    /**
     * Primitive keys, never null; a no-arg instance has both at 0, and getFriendUser would then
     * load key 0.
     */
    private long friendUserId;
    private long userId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient SharedFriendEntityDao myDao;

    private User friendUser;
    /**
     * The friendUserId that friendUser was loaded for; a null value means no load has happened
     * yet.
     */
    private Long friendUser__resolvedKey;

    public SharedFriendEntity() {
    }

    public SharedFriendEntity(Long id, Long remoteId, Date remoteCreatedDate, long friendUserId, long userId) {
        this.id = id;
        this.remoteId = remoteId;
        this.remoteCreatedDate = remoteCreatedDate;
        this.friendUserId = friendUserId;
        this.userId = userId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void attachDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Null clears both the session and the DAO, so every relation and active call after that
        // throws DaoException.
        myDao = daoSession != null ? daoSession.getSharedFriendEntityDao() : null;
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

    public long getFriendUserId() {
        return friendUserId;
    }

    public void setFriendUserId(long friendUserId) {
        this.friendUserId = friendUserId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /** To-one relationship, resolved on first access (and again when friendUserId changes). */
    public User getFriendUser() {
        long __key = this.friendUserId;
        // Example: with friendUserId 3 the first call loads and records 3. After
        // setFriendUserId(8) the recorded 3 no longer matches and the next call reloads, because
        // the setter does not touch the cache.
        if (friendUser__resolvedKey == null || !friendUser__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            UserEntityDao targetDao = daoSession.getUserEntityDao();
            // The load runs outside the lock; only the two assignments are synchronized so the
            // user and its key are written as a pair. A null result is cached as well until the
            // key changes.
            User friendUserNew = targetDao.load(__key);
            synchronized (this) {
                friendUser = friendUserNew;
                friendUser__resolvedKey = __key;
            }
        }
        return friendUser;
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#delete(Object)}. Entity must be attached to an entity context. */
    public void delete() {
        // Detached check shared by delete, update and refresh: DaoException is thrown before any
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
