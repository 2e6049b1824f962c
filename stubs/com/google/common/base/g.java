// Stand-in for Guava 20's Optional under its obfuscated name: hands on to com.google.common.base.Optional.
package com.google.common.base;

public final class g<T> {

    private final Optional<T> optional;

    private g(Optional<T> optional) {
        this.optional = optional;
    }

    /** fromNullable */
    public static <T> g<T> b(T reference) {
        return new g<T>(Optional.fromNullable(reference));
    }

    /** or */
    public T a(T defaultValue) {
        return optional.or(defaultValue);
    }
}
