// Stand-in for the NewRelic agent: nothing is measured or sent, no host is reached.
package com.newrelic.agent.android;

import android.content.Context;

public final class NewRelic {
    private NewRelic() {
    }

    public static NewRelic withApplicationToken(String token) {
        return new NewRelic();
    }

    /**
     * The level is ignored here; the NewRelic agent uses it as its log level.
     */
    public NewRelic withLogLevel(int level) {
        return this;
    }

    public void start(Context context) {
    }
}
