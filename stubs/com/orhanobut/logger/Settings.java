// Small working replacement for the Logger library's (orhanobut Logger 1.x) Settings: the tag and the log level.
package com.orhanobut.logger;

public final class Settings {

    String tag = "PRETTYLOGGER";
    LogLevel logLevel = LogLevel.FULL;

    public Settings setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
        return this;
    }
}
