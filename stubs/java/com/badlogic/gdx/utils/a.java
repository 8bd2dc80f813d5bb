// Stand-in for libGDX's Array (shrunk name kept): a growing list; b is the size.
package com.badlogic.gdx.utils;

import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class a<T> implements Iterable<T> {
    public int b;
    private Object[] items = new Object[16];

    public void add(T value) {
        if (b == items.length)
            items = Arrays.copyOf(items, b * 2);
        items[b++] = value;
    }

    @SuppressWarnings("unchecked")
    public T get(int index) {
        if (index < 0 || index >= b)
            throw new IndexOutOfBoundsException("index can't be >= size: " + index + " >= " + b);
        return (T) items[index];
    }

    @Override
    public Iterator<T> iterator() {
        return new Iterator<T>() {
            private int next;

            @Override
            public boolean hasNext() {
                return next < b;
            }

            @Override
            public T next() {
                if (next >= b)
                    throw new NoSuchElementException();
                return get(next++);
            }
        };
    }
}
