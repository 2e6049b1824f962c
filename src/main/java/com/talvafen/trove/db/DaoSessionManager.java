/*
 * Keeps one process-wide greenDAO DaoSession on a writable database opened from the helper given
 * to the first getInstance call. Callers fetch the manager and then its session. close() clears
 * the session's cached entities and drops the instance, so the next getInstance opens a new
 * session from whatever helper it is given.
 */
package com.talvafen.trove.db;

import android.database.sqlite.SQLiteDatabase;

import com.talvafen.trove.common.logging.Logger;
import com.talvafen.trove.db.models.DaoMaster;
import com.talvafen.trove.db.models.DaoSession;

public class DaoSessionManager
{
    private final String logTag = DaoSessionManager.class.getName();

    private static DaoSessionManager instance;
    private DaoSession session;
    private DaoMaster.OpenHelper openHelper;
    private static final Boolean lock = false;

    private DaoSessionManager(DaoMaster.OpenHelper dbHelper)
    {
        openHelper = dbHelper;
        initSession();
    }

    /**
     * Once an instance exists, calls return it and ignore their helper argument.
     */
    public static DaoSessionManager getInstance(DaoMaster.OpenHelper dbHelper)
    {
        if (instance != null)
        {
            return instance;
        }
        else
        {
            synchronized (lock)
            {
                // Checked again under the lock so that two threads which both saw null do not each
                // build a manager.
                if (instance != null)
                {
                    return instance;
                }
                else
                {
                    instance = new DaoSessionManager(dbHelper);
                    return instance;
                }
            }
        }
    }

    public DaoSession getSession()
    {
        return session;
    }

    private synchronized void initSession()
    {
        try
        {
            if (session == null)
            {
                SQLiteDatabase db = openHelper.getWritableDatabase();
                DaoMaster daoMaster = new DaoMaster(db);
                session = daoMaster.newSession();
            }
        }
        catch (Exception ex)
        {
            // If opening the database fails, the exception is logged and session stays null, so
            // getSession() returns null.
            Logger.logException(ex, ex.getMessage());
            ex.printStackTrace();
        }
    }

    public void close()
    {
        if (session != null)
        {
            session.clearIdentityScopes();
        }
        instance = null;
    }
}
