/*
 * Access to one item that may live in memory or be made again.
 */
package com.syrobex.tools.lib.datasupplier;

/**
 * Hands out an item of data, which may be kept in memory or read again each time.
 */
public interface DataSupplier<T> {
    T get();

    void set(T item);
}
