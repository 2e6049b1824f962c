// Stand-in for Guava 20's ArrayListMultimap under its obfuscated name: creates an ao over com.google.common.collect.ArrayListMultimap.
package com.google.common.collect;

public final class i {

    private i() {
    }

    /** create */
    public static <K, V> ao<K, V> o() {
        return new ao<K, V>(ArrayListMultimap.<K, V>create());
    }
}
