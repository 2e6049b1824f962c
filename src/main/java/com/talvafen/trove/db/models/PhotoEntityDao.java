/*
 * Maps PhotoEntity objects to the six-column PHOTO_ENTITY table for greenDAO's AbstractDao, and
 * adds a lookup of the photos belonging to a treasure. The base class calls bindValues to write
 * rows, readKey and readEntity to load them, and updateKeyAfterInsert to copy back a new row id;
 * all of them use positions 0 to 5, with bindings at 1 to 6. The two URL strings are stored as
 * TEXT and the created date as epoch milliseconds. Unlike the other tables' treasure column,
 * TREASURE_ID here has no NOT NULL constraint, so it is bound and read as a nullable Long.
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
 * DAO for table "PHOTO_ENTITY".
*/
public class PhotoEntityDao extends AbstractDao<PhotoEntity, Long> {

    /**
     * Matches the quoted table name inside the CREATE and DROP statements below, which repeat it
     * rather than reading this constant.
     */
    public static final String TABLENAME = "PHOTO_ENTITY";

    /**
     * Properties of entity PhotoEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's position in the row; Id is the only primary-key
         * property, and it maps to _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property RemoteId = new Property(1, Long.class, "remoteId", false, "REMOTE_ID");
        public final static Property RemoteCreatedDate = new Property(2, java.util.Date.class, "remoteCreatedDate", false, "REMOTE_CREATED_DATE");
        public final static Property ThumbnailUrl = new Property(3, String.class, "thumbnailUrl", false, "THUMBNAIL_URL");
        public final static Property OriginalSizeUrl = new Property(4, String.class, "originalSizeUrl", false, "ORIGINAL_SIZE_URL");
        /**
         * Boxed Long with a column that has no NOT NULL constraint, so a photo can be stored
         * without a treasure.
         */
        public final static Property TreasureId = new Property(5, Long.class, "treasureId", false, "TREASURE_ID");
    }

    /**
     * Kept so that attachEntity can give each attached entity this session.
     */
    private DaoSession daoSession;

    /**
     * Built lazily by loadByTreasureId and shared by all threads; it is created and read under
     * this DAO's monitor.
     */
    private Query<PhotoEntity> treasureQuery;

    public PhotoEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(android.database.sqlite.SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        String sql = "CREATE TABLE " + constraint + "\"PHOTO_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"REMOTE_ID\" INTEGER," + // 1: remoteId
                "\"REMOTE_CREATED_DATE\" INTEGER," + // 2: remoteCreatedDate
                "\"THUMBNAIL_URL\" TEXT," + // 3: thumbnailUrl
                "\"ORIGINAL_SIZE_URL\" TEXT," + // 4: originalSizeUrl
                "\"TREASURE_ID\" INTEGER);"; // 5: treasureId
        if(!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            // A non-null database runs the statement through New Relic's
            // SQLiteInstrumentation.execSQL rather than db.execSQL.
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db,sql);
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(android.database.sqlite.SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent makes SQLite report an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PHOTO_ENTITY\"";
        if(!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
        }
    }

    protected void bindValues(android.database.sqlite.SQLiteStatement stmt, PhotoEntity entity) {
        // Clearing resets every parameter to NULL, so fields skipped below are written as NULL
        // rather than kept from an earlier bind.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // The bind index is the property ordinal plus one. A null id stays unbound, so SQLite
            // assigns a new rowid on insert.
            stmt.bindLong(1, id);
        }
 
        Long remoteId = entity.getRemoteId();
        if (remoteId != null) {
            stmt.bindLong(2, remoteId);
        }
 
        java.util.Date remoteCreatedDate = entity.getRemoteCreatedDate();
        if (remoteCreatedDate != null) {
            // Stored as epoch milliseconds; a date one second after the epoch becomes 1000.
            stmt.bindLong(3, remoteCreatedDate.getTime());
        }
 
        String thumbnailUrl = entity.getThumbnailUrl();
        if (thumbnailUrl != null) {
            stmt.bindString(4, thumbnailUrl);
        }
 
        String originalSizeUrl = entity.getOriginalSizeUrl();
        if (originalSizeUrl != null) {
            stmt.bindString(5, originalSizeUrl);
        }
 
        Long treasureId = entity.getTreasureId();
        if (treasureId != null) {
            // Only bound when set, so a photo without a treasure is stored with a NULL
            // TREASURE_ID.
            stmt.bindLong(6, treasureId);
        }
    }

    protected void attachEntity(PhotoEntity entity) {
        super.attachEntity(entity);
        // After the base class attach step, the entity receives the same session this DAO holds.
        entity.setDaoSession(daoSession);
    }

    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block at offset; a NULL key yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    public PhotoEntity readEntity(Cursor cursor, int offset) {
        // Column i of the entity is read at offset + i, so with offset 4 the thumbnail URL comes
        // from cursor column 7. Each column here is nullable and is checked for NULL before it is
        // read.
        PhotoEntity entity = new PhotoEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // remoteId
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // remoteCreatedDate
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // thumbnailUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // originalSizeUrl
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // treasureId
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing instance, using the same positions as the constructor
     * form above.
     */
    public void readEntity(Cursor cursor, PhotoEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRemoteId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setRemoteCreatedDate(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setThumbnailUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOriginalSizeUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTreasureId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    protected Long updateKeyAfterInsert(PhotoEntity entity, long rowId) {
        // _id as INTEGER PRIMARY KEY is SQLite's rowid, so the insert's row id becomes the entity
        // id.
        entity.setId(rowId);
        return rowId;
    }
    
    public Long getKey(PhotoEntity entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Loads the photos of one treasure; the query is built once and reused. */
    public List<PhotoEntity> loadByTreasureId(Long treasureId) {
        // The lock ensures that concurrent first calls build only one query and all see the
        // finished field.
        synchronized (this) {
            if (treasureQuery == null) {
                QueryBuilder<PhotoEntity> queryBuilder = queryBuilder();
                // The null is a placeholder for parameter 0, which each call replaces with its own
                // id.
                queryBuilder.where(Properties.TreasureId.eq(null));
                treasureQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so parameters set here stay
        // separate from other threads.
        Query<PhotoEntity> query = treasureQuery.forCurrentThread();
        // Sets the treasure id as the query's only parameter, so the query runs as TREASURE_ID
        // equal to that id.
        query.setParameter(0, treasureId);
        // Returns all matching photos, or an empty list when none match.
        return query.list();
    }

}
