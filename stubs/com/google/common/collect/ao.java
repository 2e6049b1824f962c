// Stand-in for Guava 20's ListMultimap under its obfuscated name: hands on to a com.google.common.collect.ListMultimap.
package com.google.common.collect;

import java.util.Collection;

public final class ao<K, V> {

    private final ListMultimap<K, V> multimap;

    ao(ListMultimap<K, V> multimap) {
        this.multimap = multimap;
    }

    /** put */
    public boolean a(K key, V value) {
        return multimap.put(key, value);
    }

    /** putAll */
    public boolean a(K key, Iterable<? extends V> values) {
        return multimap.putAll(key, values);
    }

    /** values */
    public Collection<V> g() {
        return multimap.values();
    }
}
