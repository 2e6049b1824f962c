/*
 * Maps ReviewEntity objects to and from rows of the REVIEW_ENTITY table for greenDAO's AbstractDao
 * and adds a lookup of reviews by TREASURE_ID. The three user and treasure ids are primitive longs
 * in NOT NULL columns, so they are bound and read without null checks, while the other columns are
 * nullable and guarded. Dates are stored as INTEGER milliseconds. Attached entities receive the
 * DaoSession through attachEntity, and findByTreasureId builds its query once and then reuses a
 * per-thread copy.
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

import java.util.Date;
import java.util.List;

/** 
 * DAO for table REVIEW_ENTITY.
*/
public class ReviewEntityDao extends AbstractDao<ReviewEntity, Long> {

    public static final String TABLENAME = "REVIEW_ENTITY";

    /**
     * Properties of entity ReviewEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property RemoteId = new Property(1, Long.class, "remoteId", false, "REMOTE_ID");
        /**
         * Date property stored in an INTEGER column as Date.getTime() milliseconds; e.g. a Date of
         * 1500 ms is bound as 1500 and read back as new Date(1500).
         */
        public final static Property RemoteCreatedDate = new Property(2, Date.class, "remoteCreatedDate", false, "REMOTE_CREATED_DATE");
        /**
         * long.class rather than Long.class marks these three as primitive, matching their NOT
         * NULL columns, so the database never receives NULL for them.
         */
        public final static Property FromUserId = new Property(3, long.class, "fromUserId", false, "FROM_USER_ID");
        public final static Property ToUserId = new Property(4, long.class, "toUserId", false, "TO_USER_ID");
        public final static Property TreasureId = new Property(5, long.class, "treasureId", false, "TREASURE_ID");
        public final static Property Rating = new Property(6, Double.class, "rating", false, "RATING");
        public final static Property Detail = new Property(7, String.class, "detail", false, "DETAIL");
    }

    /**
     * Kept only so attachEntity can pass it to each entity; the base class also receives it
     * through super.
     */
    private DaoSession daoSession;

    /**
     * Cached query for findByTreasureId, null until the first call creates it under
     * synchronized(this).
     */
    private Query<ReviewEntity> treasureEntity_ReviewsQuery;

    public ReviewEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        String sql = "CREATE TABLE " + constraint + "\"REVIEW_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"REMOTE_ID\" INTEGER," + // 1: remoteId
                "\"REMOTE_CREATED_DATE\" INTEGER," + // 2: remoteCreatedDate
                "\"FROM_USER_ID\" INTEGER NOT NULL ," + // 3: fromUserId
                "\"TO_USER_ID\" INTEGER NOT NULL ," + // 4: toUserId
                "\"TREASURE_ID\" INTEGER NOT NULL ," + // 5: treasureId
                "\"RATING\" REAL," + // 6: rating
                "\"DETAIL\" TEXT);"; // 7: detail
        if (db instanceof SQLiteDatabase) {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
        } else {
            db.execSQL(sql);
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REVIEW_ENTITY\"";
        if (db instanceof SQLiteDatabase) {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
        } else {
            db.execSQL(sql);
        }
    }

    /** Binds the entity's values to the insert statement. */
    @Override
    protected void bindValues(SQLiteStatement stmt, ReviewEntity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long remoteId = entity.getRemoteId();
        if (remoteId != null) {
            stmt.bindLong(2, remoteId);
        }
 
        Date remoteCreatedDate = entity.getRemoteCreatedDate();
        if (remoteCreatedDate != null) {
            // Stored as epoch milliseconds, the same long that readEntity passes to new
            // java.util.Date.
            stmt.bindLong(3, remoteCreatedDate.getTime());
        }
        // Bound unconditionally because these getters return primitives.
        stmt.bindLong(4, entity.getFromUserId());
        stmt.bindLong(5, entity.getToUserId());
        stmt.bindLong(6, entity.getTreasureId());
 
        Double rating = entity.getRating();
        if (rating != null) {
            // Rating goes into the REAL column with bindDouble and is read back with getDouble.
            stmt.bindDouble(7, rating);
        }
 
        String detail = entity.getDetail();
        if (detail != null) {
            stmt.bindString(8, detail);
        }
    }

    /** Attaches the entity and hands it the DAO session. */
    @Override
    protected void attachEntity(ReviewEntity entity) {
        // The base attach runs first, then the entity is given the session.
        super.attachEntity(entity);
        entity.attachDaoSession(daoSession);
    }

    /** Reads the primary key from the cursor. */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** Creates an entity from the cursor row. */
    @Override
    public ReviewEntity readEntity(Cursor cursor, int offset) {
        // Columns 3 to 5 are read with getLong directly, with no isNull check, because createTable
        // declares them NOT NULL; the nullable columns still map NULL to null.
        ReviewEntity entity = new ReviewEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // remoteId
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // remoteCreatedDate
            cursor.getLong(offset + 3), // fromUserId
            cursor.getLong(offset + 4), // toUserId
            cursor.getLong(offset + 5), // treasureId
            cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6), // rating
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // detail
        );
        return entity;
    }
     
    /** Fills an existing entity from the cursor row. */
    @Override
    public void readEntity(Cursor cursor, ReviewEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRemoteId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setRemoteCreatedDate(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setFromUserId(cursor.getLong(offset + 3));
        entity.setToUserId(cursor.getLong(offset + 4));
        entity.setTreasureId(cursor.getLong(offset + 5));
        entity.setRating(cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6));
        entity.setDetail(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** Stores the new row id as the entity's key. */
    @Override
    protected Long updateKeyAfterInsert(ReviewEntity entity, long rowId) {
        // rowId is SQLite's rowid for the new row, which equals the _id value because _id is
        // INTEGER PRIMARY KEY.
        entity.setId(rowId);
        return rowId;
    }
    
    /** Returns the entity's key, or null for a null entity. */
    @Override
    public Long getKey(ReviewEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Loads the reviews whose TREASURE_ID equals the given value; the query is built once and reused. */
    public List<ReviewEntity> findByTreasureId(long treasureId) {
        synchronized (this) {
            // The lock guards only the creation of the shared query; setParameter and list below
            // run outside it on a thread-local copy.
            if (treasureEntity_ReviewsQuery == null) {
                QueryBuilder<ReviewEntity> queryBuilder = queryBuilder();
                // eq(null) leaves a placeholder parameter that each call fills in, so one built
                // query serves every treasure id.
                queryBuilder.where(Properties.TreasureId.eq(null));
                treasureEntity_ReviewsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns this thread's own copy of the query, so setting a parameter
        // here cannot change the value another thread is using.
        Query<ReviewEntity> query = treasureEntity_ReviewsQuery.forCurrentThread();
        // Parameter index 0 is that TREASURE_ID placeholder.
        query.setParameter(0, treasureId);
        // Returns all matching rows as a list; when nothing matches the list is empty.
        return query.list();
    }

}
