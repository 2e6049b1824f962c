/*
 * Maps CategoryFieldEntity objects to CATEGORY_FIELD_ENTITY for greenDAO's AbstractDao with the
 * same layout rule as CategoryEntityDao: each Properties ordinal fixes the bind parameter (ordinal
 * + 1), the cursor column (offset + ordinal) and the position in createTable. The option list
 * travels as the JSON text column VALUES_STRING and is never parsed here. findByCategoryId serves
 * CategoryEntity.getFieldEntities.
 */
package com.talvafen.trove.db.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table "CATEGORY_FIELD_ENTITY".
*/
public class CategoryFieldEntityDao extends AbstractDao<CategoryFieldEntity, Long> {

    public static final String TABLENAME = "CATEGORY_FIELD_ENTITY";

    /**
     * Properties of entity CategoryFieldEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * No foreign-key constraint is declared, so rows may name a category id that does not
         * exist, and deleting a category leaves its field rows in place.
         */
        public final static Property CategoryId = new Property(1, Long.class, "categoryId", false, "CATEGORY_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property ValuesString = new Property(3, String.class, "valuesString", false, "VALUES_STRING");
    }

    private DaoSession daoSession;

    /**
     * Built once by findByCategoryId and shared across threads under this DAO's lock.
     */
    private Query<CategoryFieldEntity> findByCategoryIdQuery;

    public CategoryFieldEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS makes the create a no-op when the table is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        String sql = "CREATE TABLE " + constraint + "\"CATEGORY_FIELD_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CATEGORY_ID\" INTEGER," + // 1: categoryId
                "\"NAME\" TEXT," + // 2: name
                "\"VALUES_STRING\" TEXT);"; // 3: valuesString
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Dropping removes every stored field row; ifExists keeps a missing table from being an
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CATEGORY_FIELD_ENTITY\"";
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
        }
    }

    /** Binds the entity's values to the statement's parameters. */
    @Override
    protected void bindValues(SQLiteStatement stmt, CategoryFieldEntity entity) {
        // Resets parameters from the previous use of the statement, so the null checks below leave
        // those columns NULL instead of stale values.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(2, categoryId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String valuesString = entity.getValuesString();
        if (valuesString != null) {
            // The JSON text is written unchanged; an entity whose options were never set stores
            // NULL here.
            stmt.bindString(4, valuesString);
        }
    }

    /** Attaches the entity to this DAO's session. */
    @Override
    protected void attachEntity(CategoryFieldEntity entity) {
        super.attachEntity(entity);
        // Hands over the session so the entity's delete, update and refresh stop throwing.
        entity.setDaoSession(daoSession);
    }

    /** Reads the primary key from the cursor row. */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** Creates a new entity from the cursor row. */
    @Override
    public CategoryFieldEntity readEntity(Cursor cursor, int offset) {
        // Each value is read at offset + ordinal and null-checked, so an SQL NULL becomes null;
        // VALUES_STRING comes back as raw JSON text for getValues to parse.
        CategoryFieldEntity entity = new CategoryFieldEntity(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3)
        );
        return entity;
    }

    /** Fills an existing entity from the cursor row. */
    @Override
    public void readEntity(Cursor cursor, CategoryFieldEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCategoryId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setValuesString(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    /** Stores the row id of a newly inserted entity as its key. */
    @Override
    protected Long updateKeyAfterInsert(CategoryFieldEntity entity, long rowId) {
        // _id is INTEGER PRIMARY KEY, so the rowid returned by the insert is the new key; an
        // entity inserted with a null id and given rowid 12 has getId() 12 afterwards.
        entity.setId(rowId);
        return rowId;
    }

    /** Returns the entity's primary key, or null for a null entity. */
    @Override
    public Long getKey(CategoryFieldEntity entity) {
        return entity != null ? entity.getId() : null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /** Loads the rows whose CATEGORY_ID equals the given value; the query is built once and reused. */
    public List<CategoryFieldEntity> findByCategoryId(Long categoryId) {
        // The lock covers only the lazy build, so concurrent first calls create the query once.
        synchronized (this) {
            if (findByCategoryIdQuery == null) {
                QueryBuilder<CategoryFieldEntity> queryBuilder = queryBuilder();
                // Null is a placeholder for parameter 0, set per call below.
                queryBuilder.where(Properties.CategoryId.eq(null));
                findByCategoryIdQuery = queryBuilder.build();
            }
        }
        // Each thread gets its own query copy, so setting the parameter cannot change another
        // thread's lookup.
        Query<CategoryFieldEntity> query = findByCategoryIdQuery.forCurrentThread();
        query.setParameter(0, categoryId);
        // Example: categoryId 7 returns every field row stored with CATEGORY_ID 7, or an empty
        // list.
        return query.list();
    }

}
