package com.ixsaza.framework.collection;

import java.util.ArrayList;
import java.util.Collection;

/**
 * An ArrayList that holds each element (by equals) at most once: adding an element it already
 * holds does nothing.
 */
public class NoDuplicatesArrayList<E> extends ArrayList<E> {

    public NoDuplicatesArrayList() {
        super();
    }

    public NoDuplicatesArrayList(Collection<? extends E> collection) {
        super();
        addAll(collection);
    }

    @Override
    public boolean add(E element) {
        if (contains(element)) {
            return false;
        }
        return super.add(element);
    }

    @Override
    public void add(int index, E element) {
        if (!contains(element)) {
            super.add(index, element);
        }
    }

    @Override
    public boolean addAll(Collection<? extends E> collection) {
        boolean changed = false;
        for (E element : collection) {
            changed |= add(element);
        }
        return changed;
    }

    @Override
    public boolean addAll(int index, Collection<? extends E> collection) {
        int at = index;
        for (E element : collection) {
            if (!contains(element)) {
                super.add(at++, element);
            }
        }
        return at != index;
    }
}
