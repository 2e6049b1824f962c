/*
 * Holds one name/value pair that belongs to a treasure through treasureId, as a row of the
 * TREASURE_PARAMETER_ENTITY table. The all-args constructor and the setters fill the fields. When
 * the entity is attached, setDaoSession caches the session's TreasureParameterEntityDao in myDao,
 * and delete, update and refresh all go through that cached DAO. Until a session has been set, or
 * after it has been set to null, those three methods throw DaoException instead of touching the
 * database.
 */
package com.talvafen.trove.db.models;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table "TREASURE_PARAMETER_ENTITY".
 */
public class TreasureParameter {

    /**
     * Boxed, so it can be null while the entity has no key yet.
     */
    private Long id;
    private String name;
    private String value;
    /**
     * Primitive, so it is never null; an instance made with the no-arg constructor holds 0 until
     * it is set.
     */
    private long treasureId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient TreasureParameterEntityDao myDao;

    public TreasureParameter() {
    }

    public TreasureParameter(Long id, String name, String value, long treasureId) {
        this.id = id;
        this.name = name;
        this.value = value;
        this.treasureId = treasureId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: myDao becomes null, and delete, update and refresh
        // then throw.
        myDao = daoSession != null ? daoSession.getTreasureParameterEntityDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public long getTreasureId() {
        return treasureId;
    }

    public void setTreasureId(long treasureId) {
        this.treasureId = treasureId;
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#delete(Object)}. Entity must be attached to an entity context. */
    public void delete() {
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
