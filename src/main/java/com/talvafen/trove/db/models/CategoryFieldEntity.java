/*
 * Holds one CATEGORY_FIELD_ENTITY row: a named field of the category whose local id is in
 * categoryId, plus its options. The options are persisted only as the JSON text valuesString;
 * getValues and setValues convert between that text and a List<String> with Gson on every call.
 * Delete, update and refresh need the session set by setDaoSession.
 */
package com.talvafen.trove.db.models;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import de.greenrobot.dao.DaoException;
import java.util.List;

/**
 * Entity mapped to table "CATEGORY_FIELD_ENTITY".
 * The VALUES column holds the option list as a JSON array (valuesString).
 */
public class CategoryFieldEntity {

    private Long id;
    /**
     * Local id of the owning CategoryEntity; CategoryEntity.getFieldEntities matches on it.
     */
    private Long categoryId;
    private String name;
    /**
     * Written directly by setValuesString and by the DAO when loading, so it must stay a JSON
     * array of strings for getValues to parse it.
     */
    private String valuesString;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient CategoryFieldEntityDao myDao;

    public CategoryFieldEntity() {
    }

    public CategoryFieldEntity(Long id, Long categoryId, String name, String valuesString) {
        this.id = id;
        this.categoryId = categoryId;
        this.name = name;
        this.valuesString = valuesString;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getCategoryFieldEntityDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValuesString() {
        return valuesString;
    }

    public void setValuesString(String valuesString) {
        this.valuesString = valuesString;
    }

    /** The options as a list; null when none are stored. */
    public List<String> getValues() {
        // The anonymous TypeToken subclass keeps the List<String> type that erasure would drop;
        // each call parses anew and returns a new list, so editing that list leaves valuesString
        // unchanged until setValues is called. Text that is not valid JSON makes Gson throw
        // JsonSyntaxException.
        return valuesString == null ? null : new Gson().<List<String>>fromJson(valuesString, new TypeToken<List<String>>() {}.getType());
    }

    public void setValues(List<String> values) {
        // Example: a list of S and M is stored as the text ["S","M"]; a null list stores null, not
        // [].
        this.valuesString = values == null ? null : new Gson().toJson(values);
    }

    /**
     * False both when nothing is stored and when the stored array is empty, as with []; it parses
     * the JSON on each call.
     */
    public boolean hasValue() {
        List<String> values = getValues();
        return values != null && !values.isEmpty();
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
        // Persists valuesString as it is now, so call setValues before update.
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
