/*
 * The simplest supplier: get returns whatever the constructor or the last set stored, null
 * included.
 */
package com.syrobex.tools.lib.datasupplier;

/**
 * Holds its item in memory.
 */
public class DefaultDataSupplier<T> implements DataSupplier<T> {
    private T mItem;

    public DefaultDataSupplier(T item) {
        mItem = item;
    }

    @Override
    public T get() {
        return mItem;
    }

    @Override
    public void set(T item) {
        mItem = item;
    }
}
