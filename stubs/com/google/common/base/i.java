// Stand-in for Guava 20's Preconditions under its obfuscated name: hands on to com.google.common.base.Preconditions.
package com.google.common.base;

public final class i {

    private i() {
    }

    /** checkArgument */
    public static void a(boolean expression, String errorMessageTemplate, Object... errorMessageArgs) {
        Preconditions.checkArgument(expression, errorMessageTemplate, errorMessageArgs);
    }

    /** checkNotNull */
    public static <T> T a(T reference) {
        return Preconditions.checkNotNull(reference);
    }
}
