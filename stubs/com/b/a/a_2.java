// Small working replacement for the Logger library's (orhanobut Logger 1.x) LogLevel under its obfuscated name.
package com.b.a;

public enum a_2 {
    /** Everything is logged (the default). */
    FULL,
    /** Nothing is logged. */
    NONE
}
