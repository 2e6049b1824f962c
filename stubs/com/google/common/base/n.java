// Stand-in for Guava 20's Strings under its obfuscated name: hands on to com.google.common.base.Strings.
package com.google.common.base;

public final class n {

    private n() {
    }

    /** isNullOrEmpty */
    public static boolean a(String string) {
        return Strings.isNullOrEmpty(string);
    }
}
