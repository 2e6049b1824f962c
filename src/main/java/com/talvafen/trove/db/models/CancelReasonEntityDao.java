/*
 * Maps CancelReasonEntity objects, each an id, remote id, title and integer type, to rows of the
 * CANCEL_REASON_ENTITY SQLite table through greenDAO's AbstractDao hooks. bindValues writes the
 * four fields at statement indices 1 to 4, and readEntity reads them back from cursor offsets
 * offset+0 to offset+3, in the same order as the Property ordinals and the CREATE TABLE column
 * list. A null field is stored as NULL and read back as null. The static createTable and dropTable
 * build their SQL as text and run it through SQLiteInstrumentation.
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
 * DAO for table "CANCEL_REASON_ENTITY".
*/
public class CancelReasonEntityDao extends AbstractDao<CancelReasonEntity, Long> {

    public static final String TABLENAME = "CANCEL_REASON_ENTITY";

    /**
     * Properties of entity CancelReasonEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, field name, primary-key flag and column
         * name; the ordinal is the cursor offset in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property RemoteId = new Property(1, Long.class, "remoteId", false, "REMOTE_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Type = new Property(3, Integer.class, "type", false, "TYPE");
    }


    public CancelReasonEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS makes the statement a no-op when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS " : "";
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ");
        builder.append(constraint);
        builder.append("\"CANCEL_REASON_ENTITY\" (");
        builder.append("\"_id\" INTEGER PRIMARY KEY ,"); // 0: id
        builder.append("\"REMOTE_ID\" INTEGER,"); // 1: remoteId
        builder.append("\"TITLE\" TEXT,"); // 2: title
        // TYPE is an INTEGER column, matching the Integer type field.
        builder.append("\"TYPE\" INTEGER);");
        // Any non-null db is a SQLiteDatabase, so this takes the SQLiteInstrumentation branch.
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(builder.toString());
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, builder.toString());
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        StringBuilder builder = new StringBuilder();
        builder.append("DROP TABLE ");
        builder.append(ifExists? "IF EXISTS " : "");
        builder.append("\"CANCEL_REASON_ENTITY\"");
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(builder.toString());
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, builder.toString());
        }
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CancelReasonEntity entity) {
        // Clearing first means a null field, left unbound below, is written as NULL instead of the
        // previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Index 1 is _id; an unset id stays NULL so SQLite assigns the rowid on insert.
            stmt.bindLong(1, id);
        }

        Long remoteId = entity.getRemoteId();
        if (remoteId != null) {
            stmt.bindLong(2, remoteId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        Integer type = entity.getType();
        if (type != null) {
            // The Integer type widens to long for binding; readEntity reads it back with getInt.
            stmt.bindLong(4, type);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset+0 is the _id column wherever this entity's columns start in the row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public CancelReasonEntity readEntity(Cursor cursor, int offset) {
        // isNull is checked per column so a NULL stays null instead of becoming 0.
        CancelReasonEntity entity = new CancelReasonEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // remoteId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3) // type
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CancelReasonEntity entity, int offset) {
        // Same column mapping as readEntity(Cursor, int), but it fills an existing entity in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRemoteId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
    }
     
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(CancelReasonEntity entity, long rowId) {
        // Copies the rowid from the insert into the entity's id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CancelReasonEntity entity) {
        return entity != null ? entity.getId() : null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Tells the base class that entities of this type may be updated.
        return true;
    }

}
