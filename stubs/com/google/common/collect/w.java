// Stand-in for Guava 20's ForwardingList under its obfuscated name: a com.google.common.collect.ForwardingList whose delegate is c().
package com.google.common.collect;

import java.util.Collection;
import java.util.List;

public abstract class w<E> extends ForwardingList<E> {

    /** ForwardingList.delegate */
    protected abstract List<E> c();

    /** ForwardingCollection.delegate */
    protected Collection<E> a() {
        return c();
    }

    /** ForwardingObject.delegate */
    protected Object b() {
        return c();
    }

    @Override
    protected List<E> delegate() {
        return c();
    }

    /** standardAddAll */
    protected boolean a(Collection<? extends E> collection) {
        return standardAddAll(collection);
    }
}
