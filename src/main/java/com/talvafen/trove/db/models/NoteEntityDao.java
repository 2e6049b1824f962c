/*
 * Maps NoteEntity objects to rows of the NOTE_ENTITY SQLite table through the hooks that
 * greenDAO's AbstractDao calls during insert, update and load. One fixed column order runs through
 * every method: Properties ordinals 0 to 5, the CREATE TABLE column order, statement bind indexes
 * 1 to 6 and cursor positions offset to offset + 5 must all agree. Dates are stored as epoch
 * milliseconds, and unset nullable fields become SQL NULL.
 */
package com.talvafen.trove.db.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "NOTE_ENTITY".
*/
public class NoteEntityDao extends AbstractDao<NoteEntity, Long> {

    /**
     * Matches the quoted table name inside the CREATE and DROP statements below, which repeat it
     * rather than reading this constant.
     */
    public static final String TABLENAME = "NOTE_ENTITY";

    /**
     * Properties of entity NoteEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's position in the row and in createTable; Id is the
         * only property flagged as primary key, and it maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property RemoteId = new Property(1, Long.class, "remoteId", false, "REMOTE_ID");
        public final static Property RemoteCreatedDate = new Property(2, java.util.Date.class, "remoteCreatedDate", false, "REMOTE_CREATED_DATE");
        public final static Property Text = new Property(3, String.class, "text", false, "TEXT");
        /**
         * Primitive long, matching the NOT NULL columns and the unconditional bind and read of
         * userId and treasureId.
         */
        public final static Property UserId = new Property(4, long.class, "userId", false, "USER_ID");
        public final static Property TreasureId = new Property(5, long.class, "treasureId", false, "TREASURE_ID");
    }

    /**
     * Kept so that attachEntity can give each attached entity this same session.
     */
    private DaoSession daoSession;

    public NoteEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(android.database.sqlite.SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // when the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        String sql = "CREATE TABLE " + constraint + "\"NOTE_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"REMOTE_ID\" INTEGER," + // 1: remoteId
                "\"REMOTE_CREATED_DATE\" INTEGER," + // 2: remoteCreatedDate
                "\"TEXT\" TEXT," + // 3: text
                "\"USER_ID\" INTEGER NOT NULL ," + // 4: userId
                "\"TREASURE_ID\" INTEGER NOT NULL );"; // 5: treasureId
        if(!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            // A non-null database runs the statement through New Relic's
            // SQLiteInstrumentation.execSQL rather than through db.execSQL.
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db,sql);
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(android.database.sqlite.SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent makes SQLite report an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTE_ENTITY\"";
        if(!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
        }
    }

    protected void bindValues(android.database.sqlite.SQLiteStatement stmt, NoteEntity entity) {
        // Clearing first resets every parameter to NULL, so a field skipped below is stored as
        // NULL rather than keeping a value bound for an earlier entity on the same statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // The bind index is the property ordinal plus one, because SQLite parameters start at
            // 1. A null id stays unbound, so the INTEGER PRIMARY KEY column gets a new rowid on
            // insert.
            stmt.bindLong(1, id);
        }
 
        Long remoteId = entity.getRemoteId();
        if (remoteId != null) {
            stmt.bindLong(2, remoteId);
        }
 
        java.util.Date remoteCreatedDate = entity.getRemoteCreatedDate();
        if (remoteCreatedDate != null) {
            // Stored as milliseconds since the epoch, so a date 1.5 seconds after the epoch is
            // written as 1500.
            stmt.bindLong(3, remoteCreatedDate.getTime());
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(4, text);
        }
        // These getters return primitive long, so both NOT NULL columns always receive a value.
        stmt.bindLong(5, entity.getUserId());
        stmt.bindLong(6, entity.getTreasureId());
    }

    protected void attachEntity(NoteEntity entity) {
        super.attachEntity(entity);
        // Runs after the base class attach step and gives the entity the session this DAO was
        // built with.
        entity.setDaoSession(daoSession);
    }

    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, which starts at offset; a NULL key
        // yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    public NoteEntity readEntity(Cursor cursor, int offset) {
        // Column i of the entity is read at offset + i, so with offset 3 the text comes from
        // cursor column 6. Nullable columns are checked for NULL first, while the two NOT NULL
        // columns are read directly.
        NoteEntity entity = new NoteEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // remoteId
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // remoteCreatedDate
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // text
            cursor.getLong(offset + 4), // userId
            cursor.getLong(offset + 5) // treasureId
        );
        return entity;
    }
     
    public void readEntity(Cursor cursor, NoteEntity entity, int offset) {
        // Overwrites every field of an existing instance, using the same positions as the
        // constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRemoteId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setRemoteCreatedDate(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setText(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserId(cursor.getLong(offset + 4));
        entity.setTreasureId(cursor.getLong(offset + 5));
     }
    
    protected Long updateKeyAfterInsert(NoteEntity entity, long rowId) {
        // In SQLite, _id as INTEGER PRIMARY KEY is the rowid itself, so the returned row id
        // becomes the entity's id.
        entity.setId(rowId);
        return rowId;
    }
    
    public Long getKey(NoteEntity entity) {
        // A null entity has no key, so the result is null instead of an exception.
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
    
}
