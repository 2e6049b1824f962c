/*
 * Callback through which LocationController delivers each new location fix.
 */
package com.talvafen.trove.common.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
