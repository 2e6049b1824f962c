/*
 * Callback that addUpdateListener runs after each Mixpanel update has been handled.
 */
package com.talvafen.trove.common.analytics.tracker;

public interface UpdateCallback {
    public void onUpdatesReceived();
}
