/*
 * Holds one CATEGORY_ENTITY row and, once setDaoSession gives it a session, resolves its relations
 * and writes itself back. getChildren asks CategoryEntityDao.findByParentId for rows whose
 * parentId equals this id, and getFieldEntities asks CategoryFieldEntityDao.findByCategoryId for
 * fields whose categoryId equals it; both match on the local id, not remoteId. Relations need
 * daoSession while delete, update and refresh need myDao, and setDaoSession sets both together.
 */
package com.talvafen.trove.db.models;

import de.greenrobot.dao.DaoException;
import java.util.List;

/**
 * Entity mapped to table "CATEGORY_ENTITY".
 * parentId is the local id of the parent category row, null for a top-level category.
 */
public class CategoryEntity {

    private Long id;
    /**
     * Id assigned by the server, distinct from the local key id; the relation lookups below never
     * use it.
     */
    private Long remoteId;
    private Long parentId;
    private String name;
    private String shortName;
    /**
     * Boxed; the DAO stores true as 1 and false as 0 and reads any non-zero value back as true,
     * while null stays null.
     */
    private Boolean listable;
    private Boolean displayable;
    private Integer position;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient CategoryEntityDao myDao;

    public CategoryEntity() {
    }

    /**
     * Does not attach the entity: getChildren, getFieldEntities and the write methods throw
     * DaoException until setDaoSession gets a session.
     */
    public CategoryEntity(Long id, Long remoteId, Long parentId, String name, String shortName, Boolean listable, Boolean displayable, Integer position) {
        this.id = id;
        this.remoteId = remoteId;
        this.parentId = parentId;
        this.name = name;
        this.shortName = shortName;
        this.listable = listable;
        this.displayable = displayable;
        this.position = position;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches both the relation lookups and the write methods at once.
        myDao = daoSession != null ? daoSession.getCategoryEntityDao() : null;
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

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public Boolean getListable() {
        return listable;
    }

    public void setListable(Boolean listable) {
        this.listable = listable;
    }

    public Boolean getDisplayable() {
        return displayable;
    }

    public void setDisplayable(Boolean displayable) {
        this.displayable = displayable;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    /** To-many relationship: the categories whose parentId is this row's id. Queried on every call, so rows written since the last call are included. */
    public List<CategoryEntity> getChildren() {
        if (daoSession == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Example: for a row with id 7 this returns every category stored with parentId 7, or an
        // empty list when there are none; a fresh list comes back on each call.
        return daoSession.getCategoryEntityDao().findByParentId(id);
    }

    /** To-many relationship: the fields of this category. Queried on every call, so rows written since the last call are included. */
    public List<CategoryFieldEntity> getFieldEntities() {
        if (daoSession == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Same pattern as getChildren: with id 7 it returns the CategoryFieldEntity rows whose
        // categoryId is 7.
        return daoSession.getCategoryFieldEntityDao().findByCategoryId(id);
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#delete(Object)}. Entity must be attached to an entity context. */
    public void delete() {
        // Guard so a detached entity fails with a DaoException rather than a NullPointerException.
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
        // Reloads every field from the row with this id, dropping setter changes not yet passed to
        // update.
        myDao.refresh(this);
    }

}
