// Small working replacement for the Logger library's (orhanobut Logger 1.x) Settings under its obfuscated name: the tag and the log level.
package com.b.a;

public final class e {

    String tag = "PRETTYLOGGER";
    a_2 logLevel = a_2.FULL;

    /** setLogLevel */
    public e a(a_2 logLevel) {
        this.logLevel = logLevel;
        return this;
    }
}
