/*
 * Holds one AVAILABILITY_ENTITY row: local and server ids, three Date values, a type string, two
 * Boolean flags and a primitive userId. Once attach receives a DaoSession, delete, update and
 * refresh act on the database row through that session's AvailabilityEntityDao; before that, or
 * after attaching null, those calls throw DaoException. Setters change only this object until
 * update() is called.
 */
package com.talvafen.trove.db.models;

import de.greenrobot.dao.DaoException;
import java.util.Date;

/**
 * Entity mapped to table "AVAILABILITY_ENTITY".
 */
public class AvailabilityEntity {

    private Long id;
    private Long remoteId;
    private Date remoteCreatedDate;
    /**
     * Stored by reference: the setter keeps the caller's Date and the getter hands back the same
     * instance, so mutating it changes this entity.
     */
    private Date dateTimeFrom;
    private Date dateTimeTo;
    /**
     * Boxed Boolean, so it can be null as well as true or false; unboxing a null value throws
     * NullPointerException.
     */
    private Boolean isFlashAvailability;
    private String type;
    private Boolean visible;
    /**
     * Primitive, unlike the other fields: it can never be null and is 0 after the no-argument
     * constructor until setUserId is called.
     */
    private long userId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient AvailabilityEntityDao myDao;

    /**
     * Leaves every reference field null and userId 0; the entity stays detached until attach is
     * called.
     */
    public AvailabilityEntity() {
    }

    /**
     * Assigns each argument as given, including null ids and dates; it does not attach the entity,
     * so delete, update and refresh still throw until attach runs.
     */
    public AvailabilityEntity(Long id, Long remoteId, Date remoteCreatedDate, Date dateTimeFrom, Date dateTimeTo, Boolean isFlashAvailability, String type, Boolean visible, long userId) {
        this.id = id;
        this.remoteId = remoteId;
        this.remoteCreatedDate = remoteCreatedDate;
        this.dateTimeFrom = dateTimeFrom;
        this.dateTimeTo = dateTimeTo;
        this.isFlashAvailability = isFlashAvailability;
        this.type = type;
        this.visible = visible;
        this.userId = userId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void attach(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, which detaches the entity so the guarded calls below
        // throw again.
        myDao = daoSession != null ? daoSession.getAvailabilityEntityDao() : null;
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

    public Date getDateTimeFrom() {
        return dateTimeFrom;
    }

    public void setDateTimeFrom(Date dateTimeFrom) {
        this.dateTimeFrom = dateTimeFrom;
    }

    public Date getDateTimeTo() {
        return dateTimeTo;
    }

    public void setDateTimeTo(Date dateTimeTo) {
        this.dateTimeTo = dateTimeTo;
    }

    public Boolean getIsFlashAvailability() {
        return isFlashAvailability;
    }

    public void setIsFlashAvailability(Boolean isFlashAvailability) {
        this.isFlashAvailability = isFlashAvailability;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Boolean getVisible() {
        return visible;
    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#delete(Object)}. Entity must be attached to an entity context. */
    public void delete() {
        // Checked first so a detached entity fails with a DaoException naming the cause rather
        // than a NullPointerException from myDao.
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
        // Writes the entity's current field values to its row, matched by primary key.
        myDao.update(this);
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#refresh(Object)}. Entity must be attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Overwrites this object's fields with the row's current values, discarding setter changes
        // not yet passed to update.
        myDao.refresh(this);
    }

}
