// Stand-in for greenDAO 2.1.0's DaoConfig under its obfuscated name: holds the real (final) de.greenrobot.dao.internal.DaoConfig.
package b.a.a.b;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;

public final class a_2 {

    private final DaoConfig config;

    @SuppressWarnings("unchecked")
    public a_2(SQLiteDatabase db, Class<?> daoClass) {
        this.config = new DaoConfig(db, (Class<? extends AbstractDao<?, ?>>) daoClass);
    }

    public DaoConfig getConfig() {
        return config;
    }
}
