/*
 * Gives read access to the latest known location, which may be null.
 */
package com.talvafen.trove.common.location;

import android.location.Location;

public interface LocationSource {
    Location getLocation();
}
