/*
 * Startup hook that receives the application context; its method body is empty.
 */
package com.talvafen.trove.appstart.init;

import android.content.Context;

public class ContextStartupInitializer {

    public static void initialize(Context appContext) {
    }
}
