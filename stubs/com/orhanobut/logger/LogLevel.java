// Small working replacement for the Logger library's (orhanobut Logger 1.x) LogLevel.
package com.orhanobut.logger;

public enum LogLevel {
    /** Everything is logged (the default). */
    FULL,
    /** Nothing is logged. */
    NONE
}
