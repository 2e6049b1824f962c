/*
 * Maps BandEntity objects to rows of the BAND_ENTITY SQLite table through greenDAO's AbstractDao
 * hooks: bindValues writes an entity's fields into a reused insert or update statement, and
 * readKey and readEntity read them back from a cursor. Property ordinals, the column list in
 * createTable, the 1-based bind indices and the cursor offsets follow one order, so a field at
 * ordinal n is bound at index n+1 and read at offset+n. Every field is nullable, and a null field
 * is written as NULL and read back as null. No DaoSession reference is kept, and nothing is
 * attached to loaded entities.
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
 * DAO for table "BAND_ENTITY".
*/
public class BandEntityDao extends AbstractDao<BandEntity, Long> {

    /**
     * Table name; the SQL strings below repeat it literally, so a rename must change both.
     */
    public static final String TABLENAME = "BAND_ENTITY";

    /**
     * Properties of entity BandEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, field name, primary-key flag and column
         * name; only Id is the key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property RemoteId = new Property(1, Long.class, "remoteId", false, "REMOTE_ID");
        public final static Property BandGroupId = new Property(2, Long.class, "bandGroupId", false, "BAND_GROUP_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        /**
         * The column is named INDEX, an SQL keyword, which is why createTable quotes every column
         * name.
         */
        public final static Property Index = new Property(4, Integer.class, "index", false, "INDEX");
        public final static Property MinDistance = new Property(5, Integer.class, "minDistance", false, "MIN_DISTANCE");
        public final static Property MaxDistance = new Property(6, Integer.class, "maxDistance", false, "MAX_DISTANCE");
    }


    public BandEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS makes the statement a no-op when the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS " : "";
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ");
        builder.append(constraint);
        builder.append("\"BAND_ENTITY\" (");
        builder.append("\"_id\" INTEGER PRIMARY KEY ,"); // 0: id
        builder.append("\"REMOTE_ID\" INTEGER,"); // 1: remoteId
        builder.append("\"BAND_GROUP_ID\" INTEGER,"); // 2: bandGroupId
        builder.append("\"NAME\" TEXT,"); // 3: name
        // Double quotes let the keyword INDEX be used as a column name.
        builder.append("\"INDEX\" INTEGER,"); // 4: index
        builder.append("\"MIN_DISTANCE\" INTEGER,"); // 5: minDistance
        builder.append("\"MAX_DISTANCE\" INTEGER);");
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
        builder.append("\"BAND_ENTITY\"");
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(builder.toString());
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, builder.toString());
        }
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BandEntity entity) {
        // Clearing first means a null field, left unbound below, is written as NULL instead of the
        // previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Index 1 is _id; leaving it unbound when id is null lets SQLite assign the rowid,
            // which updateKeyAfterInsert copies back.
            stmt.bindLong(1, id);
        }

        Long remoteId = entity.getRemoteId();
        if (remoteId != null) {
            stmt.bindLong(2, remoteId);
        }

        Long bandGroupId = entity.getBandGroupId();
        if (bandGroupId != null) {
            stmt.bindLong(3, bandGroupId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        Integer index = entity.getIndex();
        if (index != null) {
            // Integer values widen to long for binding and come back through getInt.
            stmt.bindLong(5, index);
        }

        Integer minDistance = entity.getMinDistance();
        if (minDistance != null) {
            stmt.bindLong(6, minDistance);
        }

        Integer maxDistance = entity.getMaxDistance();
        if (maxDistance != null) {
            stmt.bindLong(7, maxDistance);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public BandEntity readEntity(Cursor cursor, int offset) {
        // isNull is checked per column so a NULL stays null instead of becoming 0.
        BandEntity entity = new BandEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // remoteId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // bandGroupId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // index
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // minDistance
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6) // maxDistance
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BandEntity entity, int offset) {
        // Same column mapping as readEntity(Cursor, int), but it fills an existing entity in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRemoteId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setBandGroupId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIndex(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setMinDistance(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setMaxDistance(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
    }
     
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(BandEntity entity, long rowId) {
        // Stores the rowid from the insert as the entity's id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(BandEntity entity) {
        // A null entity gives a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Tells the base class that entities of this type may be updated.
        return true;
    }

}
