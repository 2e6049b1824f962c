/*
 * Maps OfferEntity objects to the fifteen-column OFFER_ENTITY table for greenDAO's AbstractDao,
 * and adds a lookup of every offer belonging to one treasure. The base class calls bindValues when
 * writing rows, readKey and readEntity when loading them, and updateKeyAfterInsert once an insert
 * returns a row id. All of these use the same column positions: 0 to 14 in Properties and on the
 * cursor, and 1 to 15 for bindings. Dates are stored as epoch milliseconds, the boolean as 1 or 0
 * and the price as REAL. loadByTreasureId builds its query once under a lock and runs a per-thread
 * copy on each call.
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
 * DAO for table "OFFER_ENTITY".
*/
public class OfferEntityDao extends AbstractDao<OfferEntity, Long> {

    /**
     * Matches the quoted table name inside the CREATE and DROP statements below, which repeat it
     * rather than reading this constant.
     */
    public static final String TABLENAME = "OFFER_ENTITY";

    /**
     * Properties of entity OfferEntity.<br/>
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
        public final static Property LastActionDate = new Property(3, java.util.Date.class, "lastActionDate", false, "LAST_ACTION_DATE");
        /**
         * TreasureId and UserId are primitive long because their columns are NOT NULL; all other
         * non-key properties use boxed types and may be null.
         */
        public final static Property TreasureId = new Property(4, long.class, "treasureId", false, "TREASURE_ID");
        public final static Property UserId = new Property(5, long.class, "userId", false, "USER_ID");
        public final static Property Appointment = new Property(6, java.util.Date.class, "appointment", false, "APPOINTMENT");
        public final static Property LocationId = new Property(7, Long.class, "locationId", false, "LOCATION_ID");
        public final static Property State = new Property(8, Integer.class, "state", false, "STATE");
        /**
         * Boxed Boolean, so the column holds three states: NULL, 0 or 1.
         */
        public final static Property IsOldOffer = new Property(9, Boolean.class, "isOldOffer", false, "IS_OLD_OFFER");
        public final static Property Price = new Property(10, Double.class, "price", false, "PRICE");
        public final static Property PaymentType = new Property(11, Integer.class, "paymentType", false, "PAYMENT_TYPE");
        public final static Property DeliveryType = new Property(12, Integer.class, "deliveryType", false, "DELIVERY_TYPE");
        public final static Property OfferTimeoutHours = new Property(13, Integer.class, "offerTimeoutHours", false, "OFFER_TIMEOUT_HOURS");
        public final static Property ExpiredDate = new Property(14, java.util.Date.class, "expiredDate", false, "EXPIRED_DATE");
    }

    /**
     * Kept so that attachEntity can give each attached entity this session.
     */
    private DaoSession daoSession;

    /**
     * Built lazily by loadByTreasureId and shared by all threads; it is created and read under
     * this DAO's monitor.
     */
    private Query<OfferEntity> treasureQuery;

    public OfferEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(android.database.sqlite.SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        String sql = "CREATE TABLE " + constraint + "\"OFFER_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"REMOTE_ID\" INTEGER," + // 1: remoteId
                "\"REMOTE_CREATED_DATE\" INTEGER," + // 2: remoteCreatedDate
                "\"LAST_ACTION_DATE\" INTEGER," + // 3: lastActionDate
                "\"TREASURE_ID\" INTEGER NOT NULL ," + // 4: treasureId
                "\"USER_ID\" INTEGER NOT NULL ," + // 5: userId
                "\"APPOINTMENT\" INTEGER," + // 6: appointment
                "\"LOCATION_ID\" INTEGER," + // 7: locationId
                "\"STATE\" INTEGER," + // 8: state
                "\"IS_OLD_OFFER\" INTEGER," + // 9: isOldOffer
                "\"PRICE\" REAL," + // 10: price
                "\"PAYMENT_TYPE\" INTEGER," + // 11: paymentType
                "\"DELIVERY_TYPE\" INTEGER," + // 12: deliveryType
                "\"OFFER_TIMEOUT_HOURS\" INTEGER," + // 13: offerTimeoutHours
                "\"EXPIRED_DATE\" INTEGER);"; // 14: expiredDate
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
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OFFER_ENTITY\"";
        if(!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
        }
    }

    protected void bindValues(android.database.sqlite.SQLiteStatement stmt, OfferEntity entity) {
        // Clearing resets every parameter to NULL, so each null field skipped below is stored as
        // NULL and not left over from an earlier bind on the same statement.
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
            // Each date is stored as epoch milliseconds; a date two seconds after the epoch is
            // written as 2000.
            stmt.bindLong(3, remoteCreatedDate.getTime());
        }
 
        java.util.Date lastActionDate = entity.getLastActionDate();
        if (lastActionDate != null) {
            stmt.bindLong(4, lastActionDate.getTime());
        }
        // No null checks: both getters return long, which satisfies the NOT NULL constraints on
        // positions 5 and 6.
        stmt.bindLong(5, entity.getTreasureId());
        stmt.bindLong(6, entity.getUserId());
 
        java.util.Date appointment = entity.getAppointment();
        if (appointment != null) {
            stmt.bindLong(7, appointment.getTime());
        }
 
        Long locationId = entity.getLocationId();
        if (locationId != null) {
            stmt.bindLong(8, locationId);
        }
 
        Integer state = entity.getState();
        if (state != null) {
            stmt.bindLong(9, state);
        }
 
        Boolean isOldOffer = entity.getIsOldOffer();
        if (isOldOffer != null) {
            // true is stored as 1 and false as 0, because SQLite has no boolean column type.
            stmt.bindLong(10, isOldOffer ? 1L: 0L);
        }
 
        Double price = entity.getPrice();
        if (price != null) {
            // Bound as a double to match the REAL column declared for PRICE.
            stmt.bindDouble(11, price);
        }
 
        Integer paymentType = entity.getPaymentType();
        if (paymentType != null) {
            stmt.bindLong(12, paymentType);
        }
 
        Integer deliveryType = entity.getDeliveryType();
        if (deliveryType != null) {
            stmt.bindLong(13, deliveryType);
        }
 
        Integer offerTimeoutHours = entity.getOfferTimeoutHours();
        if (offerTimeoutHours != null) {
            stmt.bindLong(14, offerTimeoutHours);
        }
 
        java.util.Date expiredDate = entity.getExpiredDate();
        if (expiredDate != null) {
            // Position 15 is the last parameter and matches column 14, EXPIRED_DATE, in
            // createTable.
            stmt.bindLong(15, expiredDate.getTime());
        }
    }

    protected void attachEntity(OfferEntity entity) {
        super.attachEntity(entity);
        // After the base class attach step, the entity receives the same session this DAO holds.
        entity.setDaoSession(daoSession);
    }

    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block at offset; a NULL key yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    public OfferEntity readEntity(Cursor cursor, int offset) {
        // Column i of the entity is read at offset + i, so with offset 2 the price comes from
        // cursor column 12. Nullable columns are checked for NULL before reading, while treasureId
        // and userId are read directly.
        OfferEntity entity = new OfferEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // remoteId
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // remoteCreatedDate
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // lastActionDate
            cursor.getLong(offset + 4), // treasureId
            cursor.getLong(offset + 5), // userId
            cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)), // appointment
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // locationId
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // state
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // isOldOffer
            cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10), // price
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // paymentType
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // deliveryType
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // offerTimeoutHours
            cursor.isNull(offset + 14) ? null : new java.util.Date(cursor.getLong(offset + 14)) // expiredDate
        );
        return entity;
    }
     
    public void readEntity(Cursor cursor, OfferEntity entity, int offset) {
        // Overwrites every field of an existing instance, using the same positions as the
        // constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRemoteId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setRemoteCreatedDate(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setLastActionDate(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setTreasureId(cursor.getLong(offset + 4));
        entity.setUserId(cursor.getLong(offset + 5));
        entity.setAppointment(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
        entity.setLocationId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setState(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        // Any nonzero stored value reads as true, so 1 gives true and 0 gives false; NULL stays
        // null.
        entity.setIsOldOffer(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setPrice(cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10));
        entity.setPaymentType(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setDeliveryType(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setOfferTimeoutHours(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setExpiredDate(cursor.isNull(offset + 14) ? null : new java.util.Date(cursor.getLong(offset + 14)));
     }
    
    protected Long updateKeyAfterInsert(OfferEntity entity, long rowId) {
        // _id as INTEGER PRIMARY KEY is SQLite's rowid, so the insert's row id becomes the entity
        // id.
        entity.setId(rowId);
        return rowId;
    }
    
    public Long getKey(OfferEntity entity) {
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
    
    /** Loads the offers of one treasure; the query is built once and reused. */
    public List<OfferEntity> loadByTreasureId(long treasureId) {
        // The lock ensures that two threads calling at once build only one query and both see the
        // finished field.
        synchronized (this) {
            if (treasureQuery == null) {
                QueryBuilder<OfferEntity> queryBuilder = queryBuilder();
                // The null is a placeholder for parameter 0, which is replaced with the real id on
                // every call.
                queryBuilder.where(Properties.TreasureId.eq(null));
                treasureQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setting a parameter here
        // does not change a query running on another thread.
        Query<OfferEntity> query = treasureQuery.forCurrentThread();
        // Replaces the placeholder with this call's id, so the query runs as TREASURE_ID equal to,
        // for example, 42.
        query.setParameter(0, treasureId);
        // Returns every matching offer; with no match the list is empty.
        return query.list();
    }

}
