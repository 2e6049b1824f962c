/*
 * Holds the DaoSession given at construction and exposes it to subclasses through the protected
 * field and getSession().
 */
package com.talvafen.trove.db.access;

import com.talvafen.trove.db.models.DaoSession;

public class BaseDaoAccess
{
    private static final String logTag = BaseDaoAccess.class.getName();

    protected DaoSession session;

    public BaseDaoAccess(DaoSession session)
    {
        this.session = session;
    }

    public DaoSession getSession()
    {
        return session;
    }
}
