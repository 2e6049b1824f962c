/*
 * Maps AvailabilityEntity objects to rows of the AVAILABILITY_ENTITY SQLite table for greenDAO's
 * AbstractDao, which calls bindValues to write a row and readKey and readEntity to turn cursor
 * rows back into objects. The column order in Properties, the CREATE TABLE text, the bind indices
 * and the cursor offsets must all agree: a field at ordinal n is column n, is bound at index n+1
 * and is read at offset+n. Dates are stored as epoch milliseconds and Booleans as 1 or 0.
 * findByUserId adds a cached, parameterised query on USER_ID, and each attached entity is handed
 * the DaoSession kept in session.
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
 * DAO for table "AVAILABILITY_ENTITY".
*/
public class AvailabilityEntityDao extends AbstractDao<AvailabilityEntity, Long> {

    /**
     * Table name; the SQL strings below spell it out again instead of using this constant, so a
     * rename must change both.
     */
    public static final String TABLENAME = "AVAILABILITY_ENTITY";
    /**
     * Session passed to each entity in attachEntity.
     */
    private DaoSession session;

    /**
     * Properties of entity AvailabilityEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, field name, primary-key flag and column
         * name; the ordinal is the cursor offset used in readEntity, and Id is the only key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property RemoteId = new Property(1, Long.class, "remoteId", false, "REMOTE_ID");
        public final static Property RemoteCreatedDate = new Property(2, Date.class, "remoteCreatedDate", false, "REMOTE_CREATED_DATE");
        public final static Property DateTimeFrom = new Property(3, Date.class, "dateTimeFrom", false, "DATE_TIME_FROM");
        public final static Property DateTimeTo = new Property(4, Date.class, "dateTimeTo", false, "DATE_TIME_TO");
        public final static Property IsFlashAvailability = new Property(5, Boolean.class, "isFlashAvailability", false, "IS_FLASH_AVAILABILITY");
        public final static Property Type = new Property(6, String.class, "type", false, "TYPE");
        public final static Property Visible = new Property(7, Boolean.class, "visible", false, "VISIBLE");
        /**
         * Primitive long to match the NOT NULL USER_ID column: bindValues binds it with no null
         * check and readEntity reads it with no isNull test.
         */
        public final static Property UserId = new Property(8, long.class, "userId", false, "USER_ID");
    }

    /**
     * Null until the first findByUserId call builds it, then reused by every later call.
     */
    private Query<AvailabilityEntity> cachedQuery;

    public AvailabilityEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.session = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // when the table already exists does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS " : "";
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ");
        builder.append(constraint);
        builder.append("\"AVAILABILITY_ENTITY\" (");
        // _id is INTEGER PRIMARY KEY, so SQLite fills it with the new rowid when an insert leaves
        // it NULL.
        builder.append("\"_id\" INTEGER PRIMARY KEY ,"); // 0: id
        builder.append("\"REMOTE_ID\" INTEGER,"); // 1: remoteId
        builder.append("\"REMOTE_CREATED_DATE\" INTEGER,"); // 2: remoteCreatedDate
        builder.append("\"DATE_TIME_FROM\" INTEGER,"); // 3: dateTimeFrom
        builder.append("\"DATE_TIME_TO\" INTEGER,"); // 4: dateTimeTo
        builder.append("\"IS_FLASH_AVAILABILITY\" INTEGER,"); // 5: isFlashAvailability
        builder.append("\"TYPE\" TEXT,"); // 6: type
        builder.append("\"VISIBLE\" INTEGER,"); // 7: visible
        builder.append("\"USER_ID\" INTEGER NOT NULL );");
        // The parameter type is SQLiteDatabase, so any non-null db takes the else branch and the
        // statement runs through SQLiteInstrumentation rather than a direct execSQL.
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
        // With ifExists true, dropping a table that is not there is a no-op instead of an error.
        builder.append(ifExists? "IF EXISTS " : "");
        builder.append("\"AVAILABILITY_ENTITY\"");
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(builder.toString());
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, builder.toString());
        }
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, AvailabilityEntity entity) {
        // The statement is reused across entities; a null field below is left unbound, and only
        // because of this clear does it go in as NULL rather than the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indices are 1-based, one above each Property ordinal; an unset id stays NULL so
            // SQLite assigns the key.
            stmt.bindLong(1, id);
        }

        Long remoteId = entity.getRemoteId();
        if (remoteId != null) {
            stmt.bindLong(2, remoteId);
        }

        Date remoteCreatedDate = entity.getRemoteCreatedDate();
        if (remoteCreatedDate != null) {
            // Dates are stored as milliseconds since the epoch; a Date one second after the epoch
            // is stored as 1000.
            stmt.bindLong(3, remoteCreatedDate.getTime());
        }

        Date dateTimeFrom = entity.getDateTimeFrom();
        if (dateTimeFrom != null) {
            stmt.bindLong(4, dateTimeFrom.getTime());
        }

        Date dateTimeTo = entity.getDateTimeTo();
        if (dateTimeTo != null) {
            stmt.bindLong(5, dateTimeTo.getTime());
        }

        Boolean isFlashAvailability = entity.getIsFlashAvailability();
        if (isFlashAvailability != null) {
            // Booleans are stored as 1 or 0; readEntity turns any nonzero value back into true.
            stmt.bindLong(6, isFlashAvailability ? 1L: 0L);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(7, type);
        }

        Boolean visible = entity.getVisible();
        if (visible != null) {
            stmt.bindLong(8, visible ? 1L: 0L);
        }
        // Bound last at index 9, matching the final USER_ID column.
        stmt.bindLong(9, entity.getUserId());
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(AvailabilityEntity entity) {
        super.attachEntity(entity);
        // Runs after the base hook and gives the entity the DaoSession kept from the constructor.
        entity.attach(session);
    }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, so offset+0 is _id; a NULL _id
        // gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public AvailabilityEntity readEntity(Cursor cursor, int offset) {
        // Each nullable column is tested with isNull first so NULL becomes null rather than 0 or
        // false; USER_ID is read directly because its column is NOT NULL.
        AvailabilityEntity entity = new AvailabilityEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // remoteId
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // remoteCreatedDate
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // dateTimeFrom
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // dateTimeTo
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // isFlashAvailability
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // type
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // visible
            cursor.getLong(offset + 8) // userId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AvailabilityEntity entity, int offset) {
        // Same column mapping as readEntity(Cursor, int), but it fills an existing entity in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRemoteId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setRemoteCreatedDate(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setDateTimeFrom(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setDateTimeTo(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setIsFlashAvailability(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setVisible(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setUserId(cursor.getLong(offset + 8));
    }
     
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(AvailabilityEntity entity, long rowId) {
        // Copies the rowid SQLite assigned on insert into the entity's id so the object matches
        // its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AvailabilityEntity entity) {
        // A null entity gives a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Tells the base class that entities of this type may be updated.
        return true;
    }

    /** Returns the entities with the given user id; the query is built once and cached. */
    public List<AvailabilityEntity> findByUserId(long userId) {
        // The check and build happen under the lock, so only one thread builds the query on first
        // use.
        synchronized (this) {
            if (cachedQuery == null) {
                QueryBuilder<AvailabilityEntity> queryBuilder = queryBuilder();
                // eq(null) leaves parameter 0 as a placeholder that each call fills with its own
                // userId.
                queryBuilder.where(Properties.UserId.eq(null));
                cachedQuery = queryBuilder.build();
            }
        }
        // The user id is set as parameter 0 on the object returned by cachedQuery.forCurrentThread(), never on
        // cachedQuery itself.
        Query<AvailabilityEntity> query = cachedQuery.forCurrentThread();
        // forCurrentThread gives a Query tied to the calling thread, so this parameter does not
        // change the value another thread's call is using.
        query.setParameter(0, userId);
        // Returns every matching row; a userId with no rows gives an empty list.
        return query.list();
    }

}
