/*
 * Looks up a single User row by its remote id through the session's UserEntityDao.
 */
package com.talvafen.trove.db.query;

import com.talvafen.trove.db.access.BaseDaoAccess;
import com.talvafen.trove.db.models.DaoSession;
import com.talvafen.trove.db.models.User;
import com.talvafen.trove.db.models.UserEntityDao;

public class UserEntityLoader extends BaseDaoAccess {

    private static final String TAG = UserEntityLoader.class.getName();

    public UserEntityLoader(DaoSession daoSession) {
        super(daoSession);
    }

    /**
     * unique returns null when no row matches and throws if several do; synchronized serialises
     * calls on one loader.
     */
    public synchronized User loadByRemoteId(Long remoteId) {
        return getSession().getUserEntityDao().queryBuilder().where(
                UserEntityDao.Properties.RemoteId.eq(remoteId)
                ).unique();
    }
}
