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
 * DAO for table "TREASURE_PARAMETER_ENTITY".
*/
public class TreasureParameterEntityDao extends AbstractDao<TreasureParameter, Long> {

    public static final String TABLENAME = "TREASURE_PARAMETER_ENTITY";

    /**
     * Properties of entity TreasureParameter.<br/>
     * Can be used in queries and for referencing column names.
    */
    public static class Properties {
        /**
         * Positions follow createTable's column order, the bind index minus one, and the cursor
         * offset. treasureId is a primitive long to suit the NOT NULL TREASURE_ID column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Value = new Property(2, String.class, "value", false, "VALUE");
        public final static Property TreasureId = new Property(3, long.class, "treasureId", false, "TREASURE_ID");
    }

    ;

    private DaoSession daoSession;


    public TreasureParameterEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        String sql = "CREATE TABLE " + constraint + "\"TREASURE_PARAMETER_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"VALUE\" TEXT," + // 2: value
                "\"TREASURE_ID\" INTEGER NOT NULL );"; // 3: treasureId
        if (!(db instanceof SQLiteDatabase))
            db.execSQL(sql);
        else SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TREASURE_PARAMETER_ENTITY\"";
        if (!(db instanceof SQLiteDatabase)) db.execSQL(sql);
        else SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
    }

    /**
     * Binds the entity's values to the statement's parameters.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, TreasureParameter entity) {
        // Clearing makes a null name or value insert NULL instead of a value bound by an earlier
        // use of this statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(3, value);
        }
        // treasureId is always bound, so every parameter row carries a TREASURE_ID, as the NOT
        // NULL column requires.
        stmt.bindLong(4, entity.getTreasureId());
    }

    /**
     * Attaches the entity to this DAO's session.
     */
    @Override
    protected void attachEntity(TreasureParameter entity) {
        super.attachEntity(entity);
        entity.setDaoSession(daoSession);
    }

    /**
     * Reads the primary key from the cursor row.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Creates a new entity from the cursor row.
     */
    @Override
    public TreasureParameter readEntity(Cursor cursor, int offset) {
        // Reads four columns starting at offset. TREASURE_ID has no isNull check because its
        // column is NOT NULL.
        TreasureParameter entity = new TreasureParameter(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // value
                cursor.getLong(offset + 3) // treasureId
        );
        return entity;
    }

    /**
     * Fills an existing entity from the cursor row.
     */
    @Override
    public void readEntity(Cursor cursor, TreasureParameter entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0)); // id
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1)); // name
        entity.setValue(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2)); // value
        entity.setTreasureId(cursor.getLong(offset + 3)); // treasureId
    }

    /**
     * Stores the row id of a newly inserted entity as its key.
     */
    @Override
    protected Long updateKeyAfterInsert(TreasureParameter entity, long rowId) {
        // A parameter inserted with a null id takes the new row id as its key.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Returns the entity's primary key, or null for a null entity.
     */
    @Override
    public Long getKey(TreasureParameter entity) {
        if (entity != null) {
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

    /** Query for the parameters of the treasure with the given id. */
    public List<TreasureParameter> findByTreasureId(long treasureId) {
        // The query is built only once, on the first call, and the lock keeps two first callers
        // from building it at the same time. Later calls use the cached field after the lock is
        // released.
        synchronized (this) {
            if (treasureQuery == null) {
                QueryBuilder<TreasureParameter> queryBuilder = queryBuilder();
                // The TREASURE_ID condition is built without a value, and the id is supplied on
                // each call below, so the one cached query serves every treasure.
                queryBuilder.where(Properties.TreasureId.eq(null));
                treasureQuery = queryBuilder.build();
            }
        }
        Query<TreasureParameter> query = treasureQuery.forCurrentThread();
        query.setParameter(0, treasureId);
        return query.list();
    }

    private Query<TreasureParameter> treasureQuery;

}
