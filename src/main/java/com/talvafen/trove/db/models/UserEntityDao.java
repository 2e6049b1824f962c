/*
 * Maps User objects to rows of the USER_ENTITY table for greenDAO's AbstractDao, with _id as the
 * key. Properties gives each field its column index, and that index sets the order everywhere
 * here: the CREATE TABLE column list, the 1-based statement parameters in bindValues (index plus
 * one) and the cursor columns read from offset in readEntity. createTable and dropTable run their
 * schema SQL through SQLiteInstrumentation. After a load, attachEntity hands the session to the
 * entity so its relation and active-entity methods work. After an insert, updateKeyAfterInsert
 * writes the new row id back into the entity.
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
 * DAO for table "USER_ENTITY".
*/
public class UserEntityDao extends AbstractDao<User, Long> {

    /**
     * The same name also appears literally in the SQL strings of createTable and dropTable, so all
     * three must change together.
     */
    public static final String TABLENAME = "USER_ENTITY";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal is the cursor column offset and, plus one, the statement parameter index;
         * the fourth argument marks the primary key, whose column is _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property RemoteId = new Property(1, Long.class, "remoteId", false, "REMOTE_ID");
        public final static Property FirstName = new Property(2, String.class, "firstName", false, "FIRST_NAME");
        public final static Property LastName = new Property(3, String.class, "lastName", false, "LAST_NAME");
        public final static Property UserRole = new Property(4, Integer.class, "userRole", false, "USER_ROLE");
        public final static Property Rating = new Property(5, Double.class, "rating", false, "RATING");
        public final static Property ReviewsCount = new Property(6, Integer.class, "reviewsCount", false, "REVIEWS_COUNT");
        /**
         * A Boolean field kept in an INTEGER column as 0 or 1.
         */
        public final static Property FlashAvailability = new Property(7, Boolean.class, "flashAvailability", false, "FLASH_AVAILABILITY");
        public final static Property FacebookId = new Property(8, String.class, "facebookId", false, "FACEBOOK_ID");
        public final static Property AboutMe = new Property(9, String.class, "aboutMe", false, "ABOUT_ME");
        public final static Property Email = new Property(10, String.class, "email", false, "EMAIL");
        public final static Property Avatar = new Property(11, String.class, "avatar", false, "AVATAR");
        public final static Property ResponseRate = new Property(12, Integer.class, "responseRate", false, "RESPONSE_RATE");
        public final static Property CompletionRate = new Property(13, Integer.class, "completionRate", false, "COMPLETION_RATE");
        public final static Property CancellationRate = new Property(14, Integer.class, "cancellationRate", false, "CANCELLATION_RATE");
        public final static Property LocationId = new Property(15, Long.class, "locationId", false, "LOCATION_ID");
    }

    /**
     * Kept so attachEntity can give the same session to every entity it attaches.
     */
    private DaoSession daoSession;

    public UserEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // when the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Columns follow the Properties order. Declaring _id as INTEGER PRIMARY KEY makes it
        // SQLite's row id, which updateKeyAfterInsert later copies into the entity.
        String sql = "CREATE TABLE " + constraint + "\"USER_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"REMOTE_ID\" INTEGER," + // 1: remoteId
                "\"FIRST_NAME\" TEXT," + // 2: firstName
                "\"LAST_NAME\" TEXT," + // 3: lastName
                "\"USER_ROLE\" INTEGER," + // 4: userRole
                "\"RATING\" REAL," + // 5: rating
                "\"REVIEWS_COUNT\" INTEGER," + // 6: reviewsCount
                "\"FLASH_AVAILABILITY\" INTEGER," + // 7: flashAvailability
                "\"FACEBOOK_ID\" TEXT," + // 8: facebookId
                "\"ABOUT_ME\" TEXT," + // 9: aboutMe
                "\"EMAIL\" TEXT," + // 10: email
                "\"AVATAR\" TEXT," + // 11: avatar
                "\"RESPONSE_RATE\" INTEGER," + // 12: responseRate
                "\"COMPLETION_RATE\" INTEGER," + // 13: completionRate
                "\"CANCELLATION_RATE\" INTEGER," + // 14: cancellationRate
                "\"LOCATION_ID\" INTEGER);"; // 15: locationId
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Example: ifExists true gives DROP TABLE IF EXISTS "USER_ENTITY"; false gives a plain
        // DROP TABLE, which fails when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_ENTITY\"";
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
        }
    }

    /** Binds the entity's values to the statement's parameters. */
    @Override
    protected void bindValues(SQLiteStatement stmt, User entity) {
        // Clears parameters left from the previous entity on a reused statement, so a null field
        // stays unbound (SQL NULL) instead of keeping an old value.
        stmt.clearBindings();

        // Parameter 1 is _id. A null id is left unbound, so on insert SQLite assigns the row id
        // itself.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long remoteId = entity.getRemoteId();
        if (remoteId != null) {
            stmt.bindLong(2, remoteId);
        }

        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(3, firstName);
        }

        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(4, lastName);
        }

        Integer userRole = entity.getUserRole();
        if (userRole != null) {
            stmt.bindLong(5, userRole);
        }

        Double rating = entity.getRating();
        if (rating != null) {
            stmt.bindDouble(6, rating);
        }

        Integer reviewsCount = entity.getReviewsCount();
        if (reviewsCount != null) {
            stmt.bindLong(7, reviewsCount);
        }

        Boolean flashAvailability = entity.getFlashAvailability();
        if (flashAvailability != null) {
            // true binds 1 and false binds 0; readEntity turns any non-zero value back into true.
            stmt.bindLong(8, flashAvailability ? 1L : 0L);
        }

        String facebookId = entity.getFacebookId();
        if (facebookId != null) {
            stmt.bindString(9, facebookId);
        }

        String aboutMe = entity.getAboutMe();
        if (aboutMe != null) {
            stmt.bindString(10, aboutMe);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(11, email);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(12, avatar);
        }

        Integer responseRate = entity.getResponseRate();
        if (responseRate != null) {
            stmt.bindLong(13, responseRate);
        }

        Integer completionRate = entity.getCompletionRate();
        if (completionRate != null) {
            stmt.bindLong(14, completionRate);
        }

        Integer cancellationRate = entity.getCancellationRate();
        if (cancellationRate != null) {
            stmt.bindLong(15, cancellationRate);
        }

        Long locationId = entity.getLocationId();
        if (locationId != null) {
            // Parameter 16 is column index 15 plus one, the last column.
            stmt.bindLong(16, locationId);
        }
    }

    /** Attaches the entity to this DAO's session. */
    @Override
    protected void attachEntity(User entity) {
        // The base class does its own attach step first; then the entity gets the session that
        // getLocation and the other relation methods need.
        super.attachEntity(entity);
        entity.setDaoSession(daoSession);
    }

    /** Reads the primary key from the cursor row. */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset + 0 is _id, and a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** Creates a new entity from the cursor row. */
    @Override
    public User readEntity(Cursor cursor, int offset) {
        // Arguments follow the User constructor and column order 0 to 15. Each NULL column becomes
        // a null field instead of the 0 or empty value the cursor getters would give; column 7
        // maps 0 to false and any other value to true.
        User entity = new User(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6),
                cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0,
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9),
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10),
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11),
                cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12),
                cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13),
                cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14),
                cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15)
        );
        return entity;
    }

    /** Fills an existing entity from the cursor row. */
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // Overwrites every field of the given entity, writing null wherever a column is NULL, so
        // no earlier value survives a refresh.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRemoteId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setFirstName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLastName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserRole(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setRating(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setReviewsCount(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setFlashAvailability(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setFacebookId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAboutMe(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setEmail(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setAvatar(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setResponseRate(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setCompletionRate(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setCancellationRate(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setLocationId(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
    }

    /** Stores the row id of a newly inserted entity as its key. */
    @Override
    protected Long updateKeyAfterInsert(User entity, long rowId) {
        // The row id of the insert becomes the entity's id; it matches _id because that column is
        // the INTEGER PRIMARY KEY.
        entity.setId(rowId);
        return rowId;
    }

    /** Returns the entity's primary key, or null for a null entity. */
    @Override
    public Long getKey(User entity) {
        // An entity whose id is still null also yields a null key.
        return entity != null ? entity.getId() : null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
