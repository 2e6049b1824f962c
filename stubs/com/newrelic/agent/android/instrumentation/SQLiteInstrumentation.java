// Stand-in for the NewRelic agent's SQLiteInstrumentation: hands on to the plain call.
package com.newrelic.agent.android.instrumentation;

import android.database.sqlite.SQLiteDatabase;

public final class SQLiteInstrumentation {
    private SQLiteInstrumentation() {
    }

    public static void execSQL(SQLiteDatabase database, String sql) {
        database.execSQL(sql);
    }
}
