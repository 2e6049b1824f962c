package com.talvafen.trove.db.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.List;

/** 
 * DAO for table "CATEGORY_FIELD_ENTITY".
*/
public class CategoryFieldEntityDao extends b.a.a.a_2<CategoryFieldEntity, Long> {

    public static final String TABLENAME = "CATEGORY_FIELD_ENTITY";

    /**
     * Properties of entity CategoryFieldEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static b.a.a.g Id = new b.a.a.g(0, Long.class, "id", true, "_id");
        public final static b.a.a.g CategoryId = new b.a.a.g(1, Long.class, "categoryId", false, "CATEGORY_ID");
        public final static b.a.a.g Name = new b.a.a.g(2, String.class, "name", false, "NAME");
        public final static b.a.a.g ValuesString = new b.a.a.g(3, String.class, "valuesString", false, "VALUES_STRING");
    }

    private DaoSession daoSession;

    private b.a.a.c.e<CategoryFieldEntity> findByCategoryIdQuery;

    public CategoryFieldEntityDao(b.a.a.b.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        String sql = "CREATE TABLE " + constraint + "\"CATEGORY_FIELD_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CATEGORY_ID\" INTEGER," + // 1: categoryId
                "\"NAME\" TEXT," + // 2: name
                "\"VALUES_STRING\" TEXT);"; // 3: valuesString
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CATEGORY_FIELD_ENTITY\"";
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
        }
    }

    /** Binds the entity's values to the statement's parameters. */
    @Override
    protected void a(SQLiteStatement stmt, CategoryFieldEntity entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(2, categoryId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String valuesString = entity.getValuesString();
        if (valuesString != null) {
            stmt.bindString(4, valuesString);
        }
    }

    /** Attaches the entity to this DAO's session. */
    @Override
    protected void b(CategoryFieldEntity entity) {
        super.b(entity);
        entity.setDaoSession(daoSession);
    }

    /** Reads the primary key from the cursor row. */
    @Override
    public Long c(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** Creates a new entity from the cursor row. */
    @Override
    public CategoryFieldEntity d(Cursor cursor, int offset) {
        CategoryFieldEntity entity = new CategoryFieldEntity(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3)
        );
        return entity;
    }

    /** Fills an existing entity from the cursor row. */
    @Override
    public void a(Cursor cursor, CategoryFieldEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCategoryId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setValuesString(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    /** Stores the row id of a newly inserted entity as its key. */
    @Override
    protected Long a(CategoryFieldEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /** Returns the entity's primary key, or null for a null entity. */
    @Override
    public Long a(CategoryFieldEntity entity) {
        return entity != null ? entity.getId() : null;
    }

    /** Loads the rows whose CATEGORY_ID equals the given value; the query is built once and reused. */
    public List<CategoryFieldEntity> findByCategoryId(Long categoryId) {
        synchronized (this) {
            if (findByCategoryIdQuery == null) {
                b.a.a.c.f<CategoryFieldEntity> queryBuilder = e();
                queryBuilder.a(Properties.CategoryId.a((Object) null), new b.a.a.c.h[0]);
                findByCategoryIdQuery = queryBuilder.a();
            }
        }
        b.a.a.c.e<CategoryFieldEntity> query = findByCategoryIdQuery.b();
        query.a(0, categoryId);
        return query.c();
    }

}
