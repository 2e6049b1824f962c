/*
 * Maps CategoryEntity objects to the CATEGORY_ENTITY table for greenDAO's AbstractDao, which calls
 * the overrides here to write and read rows. Column order is fixed by the Properties ordinals:
 * bindValues writes a field to parameter ordinal + 1, the readEntity methods read it from cursor
 * column offset + ordinal, and createTable declares the columns in the same order, so all of them
 * must change together. Loaded and inserted entities get the shared DaoSession through
 * attachEntity, which lets CategoryEntity resolve its children and fields.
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
 * DAO for table "CATEGORY_ENTITY".
*/
public class CategoryEntityDao extends AbstractDao<CategoryEntity, Long> {

    public static final String TABLENAME = "CATEGORY_ENTITY";

    /**
     * Properties of entity CategoryEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the ordinal used for binding and cursor reading; true marks the
         * primary key, and the last argument is the SQL column name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property RemoteId = new Property(1, Long.class, "remoteId", false, "REMOTE_ID");
        /**
         * Plain INTEGER column with no foreign-key constraint, so the database accepts a parentId
         * that names no row.
         */
        public final static Property ParentId = new Property(2, Long.class, "parentId", false, "PARENT_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property ShortName = new Property(4, String.class, "shortName", false, "SHORT_NAME");
        public final static Property Listable = new Property(5, Boolean.class, "listable", false, "LISTABLE");
        public final static Property Displayable = new Property(6, Boolean.class, "displayable", false, "DISPLAYABLE");
        public final static Property Position = new Property(7, Integer.class, "position", false, "POSITION");
    }

    private DaoSession daoSession;

    /**
     * Built lazily by findByParentId and then shared; guarded by this DAO's monitor.
     */
    private Query<CategoryEntity> findByParentIdQuery;

    public CategoryEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY, which makes it SQLite's rowid alias; Boolean columns are
        // INTEGER because they hold 1 or 0.
        String sql = "CREATE TABLE " + constraint + "\"CATEGORY_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"REMOTE_ID\" INTEGER," + // 1: remoteId
                "\"PARENT_ID\" INTEGER," + // 2: parentId
                "\"NAME\" TEXT," + // 3: name
                "\"SHORT_NAME\" TEXT," + // 4: shortName
                "\"LISTABLE\" INTEGER," + // 5: listable
                "\"DISPLAYABLE\" INTEGER," + // 6: displayable
                "\"POSITION\" INTEGER);"; // 7: position
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CATEGORY_ENTITY\"";
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
        }
    }

    /** Binds the entity's values to the statement's parameters. */
    @Override
    protected void bindValues(SQLiteStatement stmt, CategoryEntity entity) {
        // Clearing first matters because the statement is reused: a null field is skipped below,
        // and without this it would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Parameter indexes are 1-based, one more than the Properties ordinal; a null id
            // leaves the parameter NULL, which lets SQLite assign the key on insert.
            stmt.bindLong(1, id);
        }

        Long remoteId = entity.getRemoteId();
        if (remoteId != null) {
            stmt.bindLong(2, remoteId);
        }

        Long parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindLong(3, parentId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String shortName = entity.getShortName();
        if (shortName != null) {
            stmt.bindString(5, shortName);
        }

        Boolean listable = entity.getListable();
        if (listable != null) {
            stmt.bindLong(6, listable ? 1L : 0L);
        }

        Boolean displayable = entity.getDisplayable();
        if (displayable != null) {
            stmt.bindLong(7, displayable ? 1L : 0L);
        }

        Integer position = entity.getPosition();
        if (position != null) {
            stmt.bindLong(8, position);
        }
    }

    /** Attaches the entity to this DAO's session. */
    @Override
    protected void attachEntity(CategoryEntity entity) {
        super.attachEntity(entity);
        entity.setDaoSession(daoSession);
    }

    /** Reads the primary key from the cursor row. */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** Creates a new entity from the cursor row. */
    @Override
    public CategoryEntity readEntity(Cursor cursor, int offset) {
        // offset is the cursor column of this entity's first property, so property i is read at
        // offset + i; each column is null-checked so SQL NULL becomes a null field rather than 0
        // or false.
        CategoryEntity entity = new CategoryEntity(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0,
                cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0,
                cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7)
        );
        return entity;
    }

    /** Fills an existing entity from the cursor row. */
    @Override
    public void readEntity(Cursor cursor, CategoryEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRemoteId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setParentId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setShortName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // Any non-zero stored value reads back as true, so the 1 written by bindValues becomes
        // true and 0 becomes false.
        entity.setListable(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setDisplayable(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setPosition(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
    }

    /** Stores the row id of a newly inserted entity as its key. */
    @Override
    protected Long updateKeyAfterInsert(CategoryEntity entity, long rowId) {
        // Because _id is the rowid alias, the rowid SQLite returns for the insert is the new
        // primary key; storing it here lets a later update or delete find the row.
        entity.setId(rowId);
        return rowId;
    }

    /** Returns the entity's primary key, or null for a null entity. */
    @Override
    public Long getKey(CategoryEntity entity) {
        return entity != null ? entity.getId() : null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // true means the entity is mutable, so AbstractDao may write into it, for example setting
        // the key after insert.
        return true;
    }

    /** Loads the rows whose PARENT_ID equals the given value; the query is built once and reused. */
    public List<CategoryEntity> findByParentId(Long parentId) {
        // Synchronized so two threads cannot both build the query; only the one-time build is
        // locked, not the lookup.
        synchronized (this) {
            if (findByParentIdQuery == null) {
                QueryBuilder<CategoryEntity> queryBuilder = queryBuilder();
                // The null is a placeholder for parameter 0, replaced on every call by
                // setParameter below.
                queryBuilder.where(Properties.ParentId.eq(null));
                findByParentIdQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns this thread's own copy of the query, so setting the parameter
        // here cannot race with another thread using the shared query.
        Query<CategoryEntity> query = findByParentIdQuery.forCurrentThread();
        query.setParameter(0, parentId);
        // Example: parentId 3 runs WHERE PARENT_ID = 3 and returns those rows as attached
        // entities, or an empty list.
        return query.list();
    }

}
