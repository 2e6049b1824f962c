// Stand-in for Google Play Services' LocationListener (obfuscated as location.h).
package com.google.android.gms.location;

import android.location.Location;

public interface h {
    /** onLocationChanged */
    void a(Location location);
}
