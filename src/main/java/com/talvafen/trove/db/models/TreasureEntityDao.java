/*
 * Maps Treasure objects to and from the SQLite table TREASURE_ENTITY for greenDAO's AbstractDao.
 * The static createTable and dropTable methods manage the schema. The base class calls bindValues
 * to write an entity, readKey and the two readEntity methods to load rows, updateKeyAfterInsert
 * after an insert, and attachEntity to link a loaded entity to the DaoSession. One column order
 * ties all of these together: the Properties positions, the CREATE statement, the bind indices and
 * the cursor offsets. Null wrapper fields become SQL NULL, dates are stored as epoch milliseconds
 * and booleans as 0 or 1.
 */
package com.talvafen.trove.db.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/** 
 * DAO for table "TREASURE_ENTITY".
*/
public class TreasureEntityDao extends AbstractDao<Treasure, Long> {

    /**
     * createTable and dropTable write this name as a literal in their SQL instead of using this
     * constant, so renaming the table means changing all three places.
     */
    public static final String TABLENAME = "TREASURE_ENTITY";

    /**
     * Properties of entity Treasure.<br/>
     * Can be used in queries and for referencing column names.
    */
    public static class Properties {
        /**
         * The leading numbers give each column's position. They match the column order in
         * createTable, the bind index minus one in bindValues, and the cursor
         * offset added in both readEntity methods. A new column must take the next number
         * in all four places; for example, REMOTE_ID is position 1, bound at index 2 and read at
         * offset + 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property RemoteId = new Property(1, Long.class, "remoteId", false, "REMOTE_ID");
        /**
         * Date columns are stored as INTEGER milliseconds from Date.getTime() and rebuilt with new
         * Date(long), so a date of 1500 ms is written and read back as 1500.
         */
        public final static Property RemoteCreatedDate = new Property(2, Date.class, "remoteCreatedDate", false, "REMOTE_CREATED_DATE");
        public final static Property LastSyncDate = new Property(3, Date.class, "lastSyncDate", false, "LAST_SYNC_DATE");
        public final static Property LocalCreatedDate = new Property(4, Date.class, "localCreatedDate", false, "LOCAL_CREATED_DATE");
        public final static Property RemoteCategoryId = new Property(5, Long.class, "remoteCategoryId", false, "REMOTE_CATEGORY_ID");
        public final static Property Name = new Property(6, String.class, "name", false, "NAME");
        public final static Property Description = new Property(7, String.class, "description", false, "DESCRIPTION");
        /**
         * Boolean columns are stored as INTEGER: true binds 1 and false binds 0, and reading
         * treats any nonzero value as true.
         */
        public final static Property Favorite = new Property(8, Boolean.class, "favorite", false, "FAVORITE");
        public final static Property FavoriteCount = new Property(9, Integer.class, "favoriteCount", false, "FAVORITE_COUNT");
        /**
         * Declared with primitive long.class, unlike the other numeric columns. It matches the NOT
         * NULL column in createTable and is bound unconditionally in bindValues.
         */
        public final static Property UserId = new Property(10, long.class, "userId", false, "USER_ID");
        public final static Property CultureInfo = new Property(11, String.class, "cultureInfo", false, "CULTURE_INFO");
        public final static Property FixedPrice = new Property(12, Boolean.class, "fixedPrice", false, "FIXED_PRICE");
        /**
         * Double properties map to REAL columns and are written with bindDouble, not bindLong.
         */
        public final static Property Price = new Property(13, Double.class, "price", false, "PRICE");
        public final static Property CashPaymentAllowed = new Property(14, Boolean.class, "cashPaymentAllowed", false, "CASH_PAYMENT_ALLOWED");
        public final static Property CreditPaymentAllowed = new Property(15, Boolean.class, "creditPaymentAllowed", false, "CREDIT_PAYMENT_ALLOWED");
        public final static Property InPersonPickupAllowed = new Property(16, Boolean.class, "inPersonPickupAllowed", false, "IN_PERSON_PICKUP_ALLOWED");
        public final static Property ShippingAllowed = new Property(17, Boolean.class, "shippingAllowed", false, "SHIPPING_ALLOWED");
        public final static Property ImpulseBuyable = new Property(18, Boolean.class, "impulseBuyable", false, "IMPULSE_BUYABLE");
        /**
         * Like userId, a primitive long backed by a NOT NULL column. It is always bound at index
         * 20 and read at offset + 19 without a null check.
         */
        public final static Property LocationId = new Property(19, long.class, "locationId", false, "LOCATION_ID");
        public final static Property State = new Property(20, Integer.class, "state", false, "STATE");
        public final static Property TreasureType = new Property(21, Integer.class, "treasureType", false, "TREASURE_TYPE");
        public final static Property ViewsCount = new Property(22, Integer.class, "viewsCount", false, "VIEWS_COUNT");
        public final static Property LastActionDate = new Property(23, Date.class, "lastActionDate", false, "LAST_ACTION_DATE");
        public final static Property HighestPrice = new Property(24, Double.class, "highestPrice", false, "HIGHEST_PRICE");
        public final static Property OffersCount = new Property(25, Integer.class, "offersCount", false, "OFFERS_COUNT");
        public final static Property ActiveOffersCount = new Property(26, Integer.class, "activeOffersCount", false, "ACTIVE_OFFERS_COUNT");
        public final static Property ExpiredOffersCount = new Property(27, Integer.class, "expiredOffersCount", false, "EXPIRED_OFFERS_COUNT");
        /**
         * The highest position in use. A new column would take position 29, be bound at index 30
         * and be read at offset + 29.
         */
        public final static Property Reviewed = new Property(28, Boolean.class, "reviewed", false, "REVIEWED");
    }

    ;

    private DaoSession daoSession;


    /**
     * The session passed here also goes to AbstractDao, so the base class and attachEntity share
     * the same session.
     */
    public TreasureEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        // Kept so that attachEntity can hand this same session to every entity it attaches.
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The trailing space keeps the keyword apart from the table name. For example, true gives
        // CREATE TABLE IF NOT EXISTS "TREASURE_ENTITY" (..., while false gives CREATE TABLE
        // "TREASURE_ENTITY" (..., which fails if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is the only INTEGER PRIMARY KEY, so it is SQLite's rowid alias. Only USER_ID and
        // LOCATION_ID carry NOT NULL, and every other column accepts NULL to match the nullable
        // wrapper fields.
        String sql = "CREATE TABLE " + constraint + "\"TREASURE_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"REMOTE_ID\" INTEGER," + // 1: remoteId
                "\"REMOTE_CREATED_DATE\" INTEGER," + // 2: remoteCreatedDate
                "\"LAST_SYNC_DATE\" INTEGER," + // 3: lastSyncDate
                "\"LOCAL_CREATED_DATE\" INTEGER," + // 4: localCreatedDate
                "\"REMOTE_CATEGORY_ID\" INTEGER," + // 5: remoteCategoryId
                "\"NAME\" TEXT," + // 6: name
                "\"DESCRIPTION\" TEXT," + // 7: description
                "\"FAVORITE\" INTEGER," + // 8: favorite
                "\"FAVORITE_COUNT\" INTEGER," + // 9: favoriteCount
                "\"USER_ID\" INTEGER NOT NULL ," + // 10: userId
                "\"CULTURE_INFO\" TEXT," + // 11: cultureInfo
                "\"FIXED_PRICE\" INTEGER," + // 12: fixedPrice
                "\"PRICE\" REAL," + // 13: price
                "\"CASH_PAYMENT_ALLOWED\" INTEGER," + // 14: cashPaymentAllowed
                "\"CREDIT_PAYMENT_ALLOWED\" INTEGER," + // 15: creditPaymentAllowed
                "\"IN_PERSON_PICKUP_ALLOWED\" INTEGER," + // 16: inPersonPickupAllowed
                "\"SHIPPING_ALLOWED\" INTEGER," + // 17: shippingAllowed
                "\"IMPULSE_BUYABLE\" INTEGER," + // 18: impulseBuyable
                "\"LOCATION_ID\" INTEGER NOT NULL ," + // 19: locationId
                "\"STATE\" INTEGER," + // 20: state
                "\"TREASURE_TYPE\" INTEGER," + // 21: treasureType
                "\"VIEWS_COUNT\" INTEGER," + // 22: viewsCount
                "\"LAST_ACTION_DATE\" INTEGER," + // 23: lastActionDate
                "\"HIGHEST_PRICE\" REAL," + // 24: highestPrice
                "\"OFFERS_COUNT\" INTEGER," + // 25: offersCount
                "\"ACTIVE_OFFERS_COUNT\" INTEGER," + // 26: activeOffersCount
                "\"EXPIRED_OFFERS_COUNT\" INTEGER," + // 27: expiredOffersCount
                "\"REVIEWED\" INTEGER);"; // 28: reviewed
        // A non-null db always passes this instanceof test, so the statement runs through New
        // Relic's SQLiteInstrumentation.execSQL rather than a direct db.execSQL call.
        if (!(db instanceof SQLiteDatabase))
            db.execSQL(sql);
        else SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, the statement is DROP TABLE "TREASURE_ENTITY", which SQLite rejects
        // when the table is absent. With true, a missing table is silently accepted.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TREASURE_ENTITY\"";
        if (!(db instanceof SQLiteDatabase)) db.execSQL(sql);
        else SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
    }

    /**
     * Binds the entity's values to the statement's parameters.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, Treasure entity) {
        // Clearing first matters because every later bind is skipped for null fields. An unbound
        // parameter is NULL in SQLite, so without the clear a value left over from an earlier use
        // of this statement could be written instead of NULL.
        stmt.clearBindings();

        // A null id leaves parameter 1 unbound. Inserting NULL into the INTEGER PRIMARY KEY column
        // makes SQLite assign the next rowid, which updateKeyAfterInsert then copies back into the
        // entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long remoteId = entity.getRemoteId();
        if (remoteId != null) {
            stmt.bindLong(2, remoteId);
        }

        // Stores the date as milliseconds since the epoch. For example, a Date of 86400000 ms is
        // bound as the integer 86400000.
        Date remoteCreatedDate = entity.getRemoteCreatedDate();
        if (remoteCreatedDate != null) {
            stmt.bindLong(3, remoteCreatedDate.getTime());
        }

        Date lastSyncDate = entity.getLastSyncDate();
        if (lastSyncDate != null) {
            stmt.bindLong(4, lastSyncDate.getTime());
        }

        Date localCreatedDate = entity.getLocalCreatedDate();
        if (localCreatedDate != null) {
            stmt.bindLong(5, localCreatedDate.getTime());
        }

        Long remoteCategoryId = entity.getRemoteCategoryId();
        if (remoteCategoryId != null) {
            stmt.bindLong(6, remoteCategoryId);
        }

        // Text columns use bindString, and a null name leaves parameter 7 NULL. An empty string is
        // still bound as a value.
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(8, description);
        }

        Boolean favorite = entity.getFavorite();
        if (favorite != null) {
            // Converts the Boolean to 1 or 0 for the INTEGER column, so true binds 1 and false
            // binds 0.
            stmt.bindLong(9, favorite ? 1l : 0l);
        }

        Integer favoriteCount = entity.getFavoriteCount();
        if (favoriteCount != null) {
            stmt.bindLong(10, favoriteCount);
        }
        // Bound without a null check because getUserId feeds a primitive long into the NOT NULL
        // USER_ID column. A value of 0 is therefore written as 0, not NULL.
        stmt.bindLong(11, entity.getUserId());

        String cultureInfo = entity.getCultureInfo();
        if (cultureInfo != null) {
            stmt.bindString(12, cultureInfo);
        }

        Boolean fixedPrice = entity.getFixedPrice();
        if (fixedPrice != null) {
            stmt.bindLong(13, fixedPrice ? 1l : 0l);
        }

        // Written with bindDouble into the REAL PRICE column, so 12.5 is stored as 12.5 rather
        // than truncated.
        Double price = entity.getPrice();
        if (price != null) {
            stmt.bindDouble(14, price);
        }

        Boolean cashPaymentAllowed = entity.getCashPaymentAllowed();
        if (cashPaymentAllowed != null) {
            stmt.bindLong(15, cashPaymentAllowed ? 1l : 0l);
        }

        Boolean creditPaymentAllowed = entity.getCreditPaymentAllowed();
        if (creditPaymentAllowed != null) {
            stmt.bindLong(16, creditPaymentAllowed ? 1l : 0l);
        }

        Boolean inPersonPickupAllowed = entity.getInPersonPickupAllowed();
        if (inPersonPickupAllowed != null) {
            stmt.bindLong(17, inPersonPickupAllowed ? 1l : 0l);
        }

        Boolean shippingAllowed = entity.getShippingAllowed();
        if (shippingAllowed != null) {
            stmt.bindLong(18, shippingAllowed ? 1l : 0l);
        }

        Boolean impulseBuyable = entity.getImpulseBuyable();
        if (impulseBuyable != null) {
            stmt.bindLong(19, impulseBuyable ? 1l : 0l);
        }
        // Like USER_ID, always bound, because LOCATION_ID is NOT NULL and the getter supplies a
        // plain long.
        stmt.bindLong(20, entity.getLocationId());

        Integer state = entity.getState();
        if (state != null) {
            stmt.bindLong(21, state);
        }

        Integer treasureType = entity.getTreasureType();
        if (treasureType != null) {
            stmt.bindLong(22, treasureType);
        }

        Integer viewsCount = entity.getViewsCount();
        if (viewsCount != null) {
            stmt.bindLong(23, viewsCount);
        }

        Date lastActionDate = entity.getLastActionDate();
        if (lastActionDate != null) {
            stmt.bindLong(24, lastActionDate.getTime());
        }

        Double highestPrice = entity.getHighestPrice();
        if (highestPrice != null) {
            stmt.bindDouble(25, highestPrice);
        }

        Integer offersCount = entity.getOffersCount();
        if (offersCount != null) {
            stmt.bindLong(26, offersCount);
        }

        Integer activeOffersCount = entity.getActiveOffersCount();
        if (activeOffersCount != null) {
            stmt.bindLong(27, activeOffersCount);
        }

        Integer expiredOffersCount = entity.getExpiredOffersCount();
        if (expiredOffersCount != null) {
            stmt.bindLong(28, expiredOffersCount);
        }

        Boolean reviewed = entity.getReviewed();
        if (reviewed != null) {
            // The last parameter, index 29, matches position 28 in Properties and offset + 28 in
            // readEntity. The statement therefore has 29 parameters, one per column.
            stmt.bindLong(29, reviewed ? 1l : 0l);
        }
    }

    /**
     * Attaches the entity to this DAO's session.
     */
    @Override
    protected void attachEntity(Treasure entity) {
        // The base class is called first so that its own attach handling runs before the session
        // is set on the entity.
        super.attachEntity(entity);
        // Gives the entity the session this DAO was built with, so code on the entity that needs
        // the session can reach it after loading.
        entity.setDaoSession(daoSession);
    }

    /**
     * Reads the primary key from the cursor row.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this table's columns start in the cursor row, and the key is the first
        // of them. For example, with offset 3 the id is read from column 3. A NULL id yields null
        // rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Creates a new entity from the cursor row.
     */
    @Override
    public Treasure readEntity(Cursor cursor, int offset) {
        // Passes all 29 columns to the Treasure constructor in position order, so the argument
        // order must match Properties. Nullable columns become null when isNull is true, and the
        // two NOT NULL columns are read directly with getLong.
        Treasure entity = new Treasure(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // remoteId
                cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)), // remoteCreatedDate
                cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)), // lastSyncDate
                cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)), // localCreatedDate
                cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // remoteCategoryId
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // name
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // description
                cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // favorite
                cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // favoriteCount
                cursor.getLong(offset + 10), // userId
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // cultureInfo
                cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // fixedPrice
                cursor.isNull(offset + 13) ? null : cursor.getDouble(offset + 13), // price
                cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0, // cashPaymentAllowed
                cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0, // creditPaymentAllowed
                cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0, // inPersonPickupAllowed
                cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0, // shippingAllowed
                cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0, // impulseBuyable
                cursor.getLong(offset + 19), // locationId
                cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20), // state
                cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21), // treasureType
                cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22), // viewsCount
                cursor.isNull(offset + 23) ? null : new Date(cursor.getLong(offset + 23)), // lastActionDate
                cursor.isNull(offset + 24) ? null : cursor.getDouble(offset + 24), // highestPrice
                cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25), // offersCount
                cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26), // activeOffersCount
                cursor.isNull(offset + 27) ? null : cursor.getInt(offset + 27), // expiredOffersCount
                cursor.isNull(offset + 28) ? null : cursor.getShort(offset + 28) != 0 // reviewed
        );
        return entity;
    }

    /**
     * Fills an existing entity from the cursor row.
     */
    @Override
    public void readEntity(Cursor cursor, Treasure entity, int offset) {
        // Uses the same column mapping as readEntity(Cursor, int), but overwrites every field of the given entity,
        // including with nulls.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0)); // id
        // Each setter uses the same offset + position as the matching constructor argument above.
        // For example, remoteId comes from offset + 1 here and in the constructor call.
        entity.setRemoteId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1)); // remoteId
        entity.setRemoteCreatedDate(cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2))); // remoteCreatedDate
        entity.setLastSyncDate(cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3))); // lastSyncDate
        entity.setLocalCreatedDate(cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4))); // localCreatedDate
        entity.setRemoteCategoryId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5)); // remoteCategoryId
        entity.setName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6)); // name
        entity.setDescription(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7)); // description
        entity.setFavorite(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0); // favorite
        entity.setFavoriteCount(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9)); // favoriteCount
        // No isNull check here because USER_ID is declared NOT NULL, which matches the primitive
        // setter.
        entity.setUserId(cursor.getLong(offset + 10)); // userId
        entity.setCultureInfo(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11)); // cultureInfo
        entity.setFixedPrice(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0); // fixedPrice
        entity.setPrice(cursor.isNull(offset + 13) ? null : cursor.getDouble(offset + 13)); // price
        entity.setCashPaymentAllowed(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0); // cashPaymentAllowed
        entity.setCreditPaymentAllowed(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0); // creditPaymentAllowed
        entity.setInPersonPickupAllowed(cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0); // inPersonPickupAllowed
        entity.setShippingAllowed(cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0); // shippingAllowed
        entity.setImpulseBuyable(cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0); // impulseBuyable
        entity.setLocationId(cursor.getLong(offset + 19)); // locationId
        entity.setState(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20)); // state
        entity.setTreasureType(cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21)); // treasureType
        entity.setViewsCount(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22)); // viewsCount
        entity.setLastActionDate(cursor.isNull(offset + 23) ? null : new Date(cursor.getLong(offset + 23))); // lastActionDate
        entity.setHighestPrice(cursor.isNull(offset + 24) ? null : cursor.getDouble(offset + 24)); // highestPrice
        entity.setOffersCount(cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25)); // offersCount
        entity.setActiveOffersCount(cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26)); // activeOffersCount
        entity.setExpiredOffersCount(cursor.isNull(offset + 27) ? null : cursor.getInt(offset + 27)); // expiredOffersCount
        // Reads the boolean back through getShort. A stored 1 gives true, a stored 0 gives false,
        // and NULL gives null.
        entity.setReviewed(cursor.isNull(offset + 28) ? null : cursor.getShort(offset + 28) != 0); // reviewed
    }

    /**
     * Stores the row id of a newly inserted entity as its key.
     */
    @Override
    protected Long updateKeyAfterInsert(Treasure entity, long rowId) {
        // For an INTEGER PRIMARY KEY table, the rowid returned by the insert is the _id value.
        // Copying it here lets the in-memory entity carry the key that SQLite assigned when id was
        // bound as NULL.
        entity.setId(rowId);
        // Returns the same value as the key so that the base class can use it, for example to
        // identify the inserted entity.
        return rowId;
    }

    /**
     * Returns the entity's primary key, or null for a null entity.
     */
    @Override
    public Long getKey(Treasure entity) {
        // A null entity yields a null key instead of throwing. A non-null entity that was never
        // inserted also yields null, because its id is still unset.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that existing Treasure instances can be changed in
        // place, which the three-argument readEntity supports by overwriting every field from a
        // row.
        return true;
    }

}
