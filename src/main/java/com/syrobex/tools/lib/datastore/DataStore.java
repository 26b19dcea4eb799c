package com.syrobex.tools.lib.datastore;

/**
 * Items of data kept outside the memory, made again by key whenever they are wanted.
 */
public interface DataStore<K, T> {
    /**
     * @throws IllegalStateException if the item cannot be read
     */
    T get(K key);
}
