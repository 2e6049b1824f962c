// Stand-in for greenDAO 2.1.0's AbstractDao under its obfuscated name: the obfuscated members hand on to de.greenrobot.dao.AbstractDao.
package b.a.a;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.internal.DaoConfig;

public abstract class a_2<T, K> extends AbstractDao<T, K> {

    public a_2(DaoConfig config, AbstractDaoSession session) {
        super(config, session);
    }

    /** bindValues */
    protected abstract void a(SQLiteStatement stmt, T entity);

    /** readKey */
    protected abstract K c(Cursor cursor, int offset);

    /** readEntity */
    protected abstract T d(Cursor cursor, int offset);

    /** readEntity into an existing entity */
    protected abstract void a(Cursor cursor, T entity, int offset);

    /** updateKeyAfterInsert */
    protected abstract K a(T entity, long rowId);

    /** getKey */
    protected abstract K a(T entity);

    /** attachEntity */
    protected void b(T entity) {
        super.attachEntity(entity);
    }

    // The real abstract members, not final: raw subclasses also declare some of them by their real names.
    @Override
    protected void bindValues(SQLiteStatement stmt, T entity) {
        a(stmt, entity);
    }

    @Override
    protected K readKey(Cursor cursor, int offset) {
        return c(cursor, offset);
    }

    @Override
    protected T readEntity(Cursor cursor, int offset) {
        return d(cursor, offset);
    }

    @Override
    protected void readEntity(Cursor cursor, T entity, int offset) {
        a(cursor, entity, offset);
    }

    @Override
    protected K updateKeyAfterInsert(T entity, long rowId) {
        return a(entity, rowId);
    }

    @Override
    protected K getKey(T entity) {
        return a(entity);
    }

    @Override
    protected void attachEntity(T entity) {
        b(entity);
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /** queryBuilder */
    public b.a.a.c.f<T> e() {
        return new b.a.a.c.f<T>(queryBuilder());
    }

    /** insert */
    public long d(T entity) {
        return insert(entity);
    }

    /** deleteAll */
    public void d() {
        deleteAll();
    }

    /** count */
    public long g() {
        return count();
    }

    /** update */
    public void h(T entity) {
        update(entity);
    }
}
