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
 * DAO for table SHARED_FRIEND_ENTITY.
*/
public class SharedFriendEntityDao extends AbstractDao<SharedFriendEntity, Long> {

    /**
     * Table name used by the CREATE and DROP statements below.
     */
    public static final String TABLENAME = "SHARED_FRIEND_ENTITY";

    /**
     * Properties of entity SharedFriendEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Positions must match the CREATE TABLE order, the cursor index (offset + position) and
         * the bind index (position + 1).
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property RemoteId = new Property(1, Long.class, "remoteId", false, "REMOTE_ID");
        public final static Property RemoteCreatedDate = new Property(2, Date.class, "remoteCreatedDate", false, "REMOTE_CREATED_DATE");
        /**
         * Both user ids are primitive long and NOT NULL, so they are always bound and read without
         * a null check.
         */
        public final static Property FriendUserId = new Property(3, long.class, "friendUserId", false, "FRIEND_USER_ID");
        public final static Property UserId = new Property(4, long.class, "userId", false, "USER_ID");
    }

    /**
     * Kept so loaded entities can be attached to the session in b.
     */
    private DaoSession daoSession;

    /**
     * Built lazily by findByUserId; creation is guarded by the lock on this DAO.
     */
    private Query<SharedFriendEntity> userEntity_SharedFriendsQuery;

    public SharedFriendEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // FRIEND_USER_ID and USER_ID are NOT NULL, so every insert must supply both.
        String sql = "CREATE TABLE " + constraint + "\"SHARED_FRIEND_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"REMOTE_ID\" INTEGER," + // 1: remoteId
                "\"REMOTE_CREATED_DATE\" INTEGER," + // 2: remoteCreatedDate
                "\"FRIEND_USER_ID\" INTEGER NOT NULL ," + // 3: friendUserId
                "\"USER_ID\" INTEGER NOT NULL );"; // 4: userId
        if (db instanceof SQLiteDatabase) {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
        } else {
            db.execSQL(sql);
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SHARED_FRIEND_ENTITY\"";
        if (db instanceof SQLiteDatabase) {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
        } else {
            db.execSQL(sql);
        }
    }

    /** Binds the entity's values to the insert statement. */
    @Override
    protected void bindValues(SQLiteStatement stmt, SharedFriendEntity entity) {
        // Skipped null fields insert as NULL only because the bindings are cleared first.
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
            // Stored as milliseconds since the epoch and read back with new Date(long).
            stmt.bindLong(3, remoteCreatedDate.getTime());
        }
        stmt.bindLong(4, entity.getFriendUserId());
        stmt.bindLong(5, entity.getUserId());
    }

    /** Attaches the entity and hands it the DAO session. */
    @Override
    protected void attachEntity(SharedFriendEntity entity) {
        // Base handling runs first, then the entity receives the session.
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
    public SharedFriendEntity readEntity(Cursor cursor, int offset) {
        // Arguments must follow the constructor's parameter order. The nullable columns 0 to 2
        // turn SQL NULL into Java null.
        SharedFriendEntity entity = new SharedFriendEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // remoteId
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // remoteCreatedDate
            cursor.getLong(offset + 3), // friendUserId
            cursor.getLong(offset + 4) // userId
        );
        return entity;
    }
     
    /** Fills an existing entity from the cursor row. */
    @Override
    public void readEntity(Cursor cursor, SharedFriendEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRemoteId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setRemoteCreatedDate(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setFriendUserId(cursor.getLong(offset + 3));
        entity.setUserId(cursor.getLong(offset + 4));
     }
    
    /** Stores the new row id as the entity's key. */
    @Override
    protected Long updateKeyAfterInsert(SharedFriendEntity entity, long rowId) {
        // Copies the rowid SQLite assigned on insert into the entity, so its key matches the
        // stored row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** Returns the entity's key, or null for a null entity. */
    @Override
    public Long getKey(SharedFriendEntity entity) {
        // A null entity yields a null key instead of throwing.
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
    
    /** Loads the shared friends whose USER_ID equals the given value; the query is built once and reused. */
    public List<SharedFriendEntity> findByUserId(long userId) {
        // The lock ensures the query is built only once when threads race on the first call.
        synchronized (this) {
            if (userEntity_SharedFriendsQuery == null) {
                QueryBuilder<SharedFriendEntity> queryBuilder = queryBuilder();
                // The null is a placeholder for the single condition's value, which is set on each
                // call.
                queryBuilder.where(Properties.UserId.eq(null));
                userEntity_SharedFriendsQuery = queryBuilder.build();
            }
        }
        Query<SharedFriendEntity> query = userEntity_SharedFriendsQuery.forCurrentThread();
        // Parameter index 0 is the USER_ID placeholder.
        query.setParameter(0, userId);
        return query.list();
    }

}
