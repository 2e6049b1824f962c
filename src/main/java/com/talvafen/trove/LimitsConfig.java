/*
 * Groups the fixed numbers used for request retries, local sync age, list paging, discovery
 * batches and a distance cut-off. Callers read them as compile-time int constants.
 */
package com.talvafen.trove;

/**
 * Request limits and page sizes.
 */
public class LimitsConfig {

    // Volley retry policy of every JSON request.
    public static final int timeoutMillis = 15000;
    public static final int maxRetries = 1;

    // Listings synced more than this many days ago are not read from the local store.
    public static final int maxSyncAgeDays = 1;
    public static final int initialPageSize = 24;
    public static final int pageSize = 20;
    // Number of discovery questions requested at a time.
    public static final int discoveryBatchSize = 10;
    // Listings farther than this show no distance.
    public static final int maxDistanceMeters = 160934;
}
