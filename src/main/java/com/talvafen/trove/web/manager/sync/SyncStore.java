/*
 * Keeps the application passed at construction together with two fixed key strings; it has no
 * methods besides the constructor.
 */
package com.talvafen.trove.web.manager.sync;

import com.talvafen.trove.appstart.TroveApplication;

public class SyncStore {

    private static final String TAG = SyncStore.class.getName();

    private TroveApplication application;

    private String lastSyncDatesKey = "last_sync_dates_key";
    private String lastSkipCountsKey = "last_skip_counts_key";

    public SyncStore(TroveApplication application) {
        this.application = application;
    }
}
