// Stand-in for Fabric: the kits it is given (the Crashlytics stand-in) need no start.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    /**
     * Returns nothing and starts no kit; Fabric's with starts the kits and returns the Fabric
     * instance.
     */
    public static void with(Context context, Object... kits) {
    }
}
