// Stand-in for Guava 20's Sets under its obfuscated name: hands on to com.google.common.collect.Sets.
package com.google.common.collect;

import java.util.Set;

public final class bh {

    private bh() {
    }

    /** union */
    public static <E> Sets.SetView<E> a(Set<? extends E> set1, Set<? extends E> set2) {
        return Sets.union(set1, set2);
    }
}
