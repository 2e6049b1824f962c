// Stand-in for Guava 20's ImmutableSet (and its Builder as ak.a_2) under obfuscated names: a set over a com.google.common.collect.ImmutableSet.
package com.google.common.collect;

import java.util.Set;

public final class ak<E> extends ForwardingSet<E> {

    private final ImmutableSet<E> set;

    private ak(ImmutableSet<E> set) {
        this.set = set;
    }

    @Override
    protected Set<E> delegate() {
        return set;
    }

    /** ImmutableSet.Builder */
    public static final class a_2<E> {

        private final ImmutableSet.Builder<E> builder = ImmutableSet.builder();

        /** addAll */
        public a_2<E> b(Iterable<? extends E> elements) {
            builder.addAll(elements);
            return this;
        }

        /** build */
        public ak<E> a() {
            return new ak<E>(builder.build());
        }
    }
}
