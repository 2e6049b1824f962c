package com.talvafen.trove.common;

import com.google.common.base.Preconditions;
import com.google.common.collect.ForwardingList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.RandomAccess;

/**
 * An {@link List} which is constrained to a size limit. The first item
 * added will be first item removed.
 */
public final class BoundedList<E> extends ForwardingList<E>
        implements Serializable, RandomAccess
{
    final int maxSize;
    private final List<E> elements;

    private BoundedList(int maxSize)
    {
        // Negative sizes are rejected; zero is allowed and gives a list that never stores
        // anything.
        Preconditions.checkArgument(maxSize >= 0, "maxSize (%s) must >= 0", maxSize);
        this.elements = new ArrayList<E>(maxSize);
        this.maxSize = maxSize;
    }
    /**
     * Creates an evicting {@code BoundedList}, configured with the
     * specified size limit.
     *
     * @param maxSize the maximum size of the list
     *
     */
    public static <E> BoundedList<E> withMaxSize(int maxSize)
    {
        return new BoundedList<E>(maxSize);
    }

    @Override protected List<E> delegate()
    {
        return elements;
    }

    @Override public boolean add(E e)
    {
        Preconditions.checkNotNull(e);
        // With maxSize 0 the element is dropped, yet add() still reports true.
        if (maxSize == 0)
        {
            // no point in an interactions remove-add
        }
        else
        {
            // When full, the oldest element at index 0 is evicted before appending. For example,
            // maxSize 3 holding [a, b, c] becomes [b, c, d] after add(d).
            if (size() == maxSize)
            {
                elements.remove(0);
            }
            elements.add(e);
        }
        return true;
    }

    @Override public boolean addAll(Collection<? extends E> collection)
    {
        return standardAddAll(collection);
    }

    @Override public boolean contains(Object e)
    {
        return delegate().contains(Preconditions.checkNotNull(e));
    }

    @Override public boolean remove(Object e)
    {
        return delegate().remove(Preconditions.checkNotNull(e));
    }

    public void setOrAppend(int index, E e)
    {
        // Any index at or past the end appends instead of throwing. If the list is full, the
        // append evicts the head, so the element lands at size-1 rather than at index.
        if (index > this.size() - 1)
        {
            this.add(e);
        }
        else
        {
            this.set(index, e);
        }
    }

}
