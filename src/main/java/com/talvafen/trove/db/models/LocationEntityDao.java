/*
 * Maps LocationEntity objects to and from the LOCATION_ENTITY table for greenDAO's AbstractDao,
 * which runs the inserts, loads, updates and deletes and calls back into these methods. Column
 * positions are written down in several places that must agree: the Properties ordinals, the
 * column order in createTable, the bind indices in bindValues and the cursor offsets in both
 * readEntity methods. A bind index is always the ordinal plus one, because statement parameters
 * count from 1. The key is the _id column, assigned by SQLite on insert and copied back into the
 * entity.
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
 * DAO for table "LOCATION_ENTITY".
*/
public class LocationEntityDao extends AbstractDao<LocationEntity, Long> {

    /**
     * createTable and dropTable write this table name again as a literal, so a rename has to
     * change all three places.
     */
    public static final String TABLENAME = "LOCATION_ENTITY";

    /**
     * Properties of entity LocationEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The arguments are the ordinal (the column position read from the cursor), the Java type,
         * the entity field name, whether the column is the primary key, and the column name. Id is
         * the only key column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Latitude = new Property(1, Double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(2, Double.class, "longitude", false, "LONGITUDE");
        public final static Property Addressee = new Property(3, String.class, "addressee", false, "ADDRESSEE");
        public final static Property StreetLine1 = new Property(4, String.class, "streetLine1", false, "STREET_LINE1");
        public final static Property StreetLine2 = new Property(5, String.class, "streetLine2", false, "STREET_LINE2");
        public final static Property Street = new Property(6, String.class, "street", false, "STREET");
        public final static Property Number = new Property(7, String.class, "number", false, "NUMBER");
        public final static Property City = new Property(8, String.class, "city", false, "CITY");
        public final static Property Area = new Property(9, String.class, "area", false, "AREA");
        public final static Property PostalCode = new Property(10, String.class, "postalCode", false, "POSTAL_CODE");
        public final static Property Region = new Property(11, String.class, "region", false, "REGION");
    }

    /**
     * DaoSession builds one of these for each session, passing the config that carries this
     * table's metadata and identity scope.
     */
    public LocationEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // DaoMaster.OpenHelper passes false here on first creation; true adds IF NOT EXISTS so an
        // existing table is kept.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // "_id INTEGER PRIMARY KEY" makes the column SQLite's rowid alias, so inserting with a
        // NULL id lets SQLite pick the next row id. No column is NOT NULL, so every null field is
        // accepted.
        String sql = "CREATE TABLE " + constraint + "\"LOCATION_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"LATITUDE\" REAL," + // 1: latitude
                "\"LONGITUDE\" REAL," + // 2: longitude
                "\"ADDRESSEE\" TEXT," + // 3: addressee
                "\"STREET_LINE1\" TEXT," + // 4: streetLine1
                "\"STREET_LINE2\" TEXT," + // 5: streetLine2
                "\"STREET\" TEXT," + // 6: street
                "\"NUMBER\" TEXT," + // 7: number
                "\"CITY\" TEXT," + // 8: city
                "\"AREA\" TEXT," + // 9: area
                "\"POSTAL_CODE\" TEXT," + // 10: postalCode
                "\"REGION\" TEXT);"; // 11: region
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Dropping the table removes all its rows along with it. With IF EXISTS, an absent table
        // is skipped without an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCATION_ENTITY\"";
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
        }
    }

    /** Binds the entity's values to the statement's parameters. */
    @Override
    protected void bindValues(SQLiteStatement stmt, LocationEntity entity) {
        // greenDAO reuses compiled insert and update statements across entities. Without clearing,
        // a null field would be skipped by the binds below and would keep the previous entity's
        // value instead of NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Parameter 1 is column 0. If id is left unbound it is NULL, so an insert gets a fresh
            // row id.
            stmt.bindLong(1, id);
        }

        Double latitude = entity.getLatitude();
        if (latitude != null) {
            // The index is the ordinal plus one: latitude has ordinal 1, so it binds to parameter
            // 2.
            stmt.bindDouble(2, latitude);
        }

        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(3, longitude);
        }

        String addressee = entity.getAddressee();
        if (addressee != null) {
            stmt.bindString(4, addressee);
        }

        String streetLine1 = entity.getStreetLine1();
        if (streetLine1 != null) {
            stmt.bindString(5, streetLine1);
        }

        String streetLine2 = entity.getStreetLine2();
        if (streetLine2 != null) {
            stmt.bindString(6, streetLine2);
        }

        String street = entity.getStreet();
        if (street != null) {
            stmt.bindString(7, street);
        }

        String number = entity.getNumber();
        if (number != null) {
            stmt.bindString(8, number);
        }

        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(9, city);
        }

        String area = entity.getArea();
        if (area != null) {
            stmt.bindString(10, area);
        }

        String postalCode = entity.getPostalCode();
        if (postalCode != null) {
            stmt.bindString(11, postalCode);
        }

        String region = entity.getRegion();
        if (region != null) {
            stmt.bindString(12, region);
        }
    }

    /** Reads the primary key from the cursor row. */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is where this table's columns start in the cursor row. It is 0 for a plain
        // query and larger when the row has other columns before this table's. Column 0 is _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** Creates a new entity from the cursor row. */
    @Override
    public LocationEntity readEntity(Cursor cursor, int offset) {
        // The isNull checks keep NULL columns as null, because Cursor.getDouble and getString
        // would otherwise turn a NULL into 0.0 or into null-dependent results. The argument order
        // must match the constructor's parameter order.
        LocationEntity entity = new LocationEntity(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getDouble(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9),
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10),
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11)
        );
        return entity;
    }

    /** Fills an existing entity from the cursor row. */
    @Override
    public void readEntity(Cursor cursor, LocationEntity entity, int offset) {
        // Overwrites every field of an existing instance, including id, instead of making a new
        // one. refresh uses it so that callers holding this object see the current row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLatitude(cursor.isNull(offset + 1) ? null : cursor.getDouble(offset + 1));
        entity.setLongitude(cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2));
        entity.setAddressee(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStreetLine1(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStreetLine2(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStreet(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setNumber(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCity(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setArea(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPostalCode(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setRegion(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
    }

    /** Stores the row id of a newly inserted entity as its key. */
    @Override
    protected Long updateKeyAfterInsert(LocationEntity entity, long rowId) {
        // rowId is the id SQLite gave the new row. It is written into the entity and also
        // returned, so the base class can cache the entity under that key.
        entity.setId(rowId);
        return rowId;
    }

    /** Returns the entity's primary key, or null for a null entity. */
    @Override
    public Long getKey(LocationEntity entity) {
        // A null entity gives a null key instead of throwing. A non-null entity that has not been
        // inserted also gives null.
        return entity != null ? entity.getId() : null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true allows AbstractDao to run updates against this table.
        return true;
    }

}
