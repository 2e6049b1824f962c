// Stand-in for Mixpanel's OnMixpanelUpdatesReceivedListener.
package com.mixpanel.android.mpmetrics;

public interface OnMixpanelUpdatesReceivedListener {
    void onMixpanelUpdatesReceived();
}
