// Stands in for the host platform's kd.bos.krpc.common.utils.ConcurrentHashSet: a thread-safe set.
package kd.bos.krpc.common.utils;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Passes every call to a set view of a ConcurrentHashMap, so its iterator never throws
 * ConcurrentModificationException.
 */
public class ConcurrentHashSet<E> extends AbstractSet<E> {

    private final Set<E> elements;

    public ConcurrentHashSet(int initialCapacity) {
        elements = ConcurrentHashMap.newKeySet(initialCapacity);
    }

    @Override
    public boolean add(E e) {
        return elements.add(e);
    }

    @Override
    public boolean contains(Object o) {
        return elements.contains(o);
    }

    @Override
    public boolean remove(Object o) {
        return elements.remove(o);
    }

    @Override
    public int size() {
        return elements.size();
    }

    @Override
    public Iterator<E> iterator() {
        return elements.iterator();
    }
}
