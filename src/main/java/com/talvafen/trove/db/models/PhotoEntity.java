/*
 * Holds one photo row: local id, remote id and creation date, two image URLs, and the treasureId
 * key that Treasure.getPhotos uses to look photos up. Both constructors build detached instances.
 * setDaoSession attaches one by caching its PhotoEntityDao, and only after that can delete, update
 * and refresh reach the table. Passing null to setDaoSession detaches it again.
 */
package com.talvafen.trove.db.models;

import de.greenrobot.dao.DaoException;
import java.util.Date;

/**
 * Entity mapped to table "PHOTO_ENTITY".
 */
public class PhotoEntity {

    private Long id;
    private Long remoteId;
    private Date remoteCreatedDate;
    private String thumbnailUrl;
    private String originalSizeUrl;
    /**
     * Nullable key of the owning treasure; Treasure.getPhotos passes its own local id to
     * loadByTreasureId to find rows carrying that value here.
     */
    private Long treasureId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient PhotoEntityDao myDao;

    public PhotoEntity() {
    }

    /**
     * Sets every persistent field in declaration order; the session stays unset, so the new
     * instance is detached until setDaoSession is called.
     */
    public PhotoEntity(Long id, Long remoteId, Date remoteCreatedDate, String thumbnailUrl, String originalSizeUrl, Long treasureId) {
        this.id = id;
        this.remoteId = remoteId;
        this.remoteCreatedDate = remoteCreatedDate;
        this.thumbnailUrl = thumbnailUrl;
        this.originalSizeUrl = originalSizeUrl;
        this.treasureId = treasureId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session clears myDao as well, so the active operations below throw DaoException
        // instead of writing through a stale DAO.
        myDao = daoSession != null ? daoSession.getPhotoEntityDao() : null;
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

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getOriginalSizeUrl() {
        return originalSizeUrl;
    }

    public void setOriginalSizeUrl(String originalSizeUrl) {
        this.originalSizeUrl = originalSizeUrl;
    }

    public Long getTreasureId() {
        return treasureId;
    }

    public void setTreasureId(Long treasureId) {
        this.treasureId = treasureId;
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#delete(Object)}. Entity must be attached to an entity context. */
    public void delete() {
        // Detached check shared by delete, update and refresh: each throws DaoException before
        // touching the database when no session has been attached.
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
