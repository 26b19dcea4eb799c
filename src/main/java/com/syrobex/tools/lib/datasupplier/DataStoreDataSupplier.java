/*
 * Supplies an item by key from a data store, reading it again on every get until set gives an
 * in-memory item to return instead.
 */
package com.syrobex.tools.lib.datasupplier;

import com.syrobex.tools.lib.datastore.DataStore;

/**
 * Reads its item from a data store each time it is asked, unless an item has been set in its
 * place.
 */
public class DataStoreDataSupplier<K, T> implements DataSupplier<T> {
    private final DataStore<K, T> mDataStore;
    private final K mKey;
    private T mItem;

    public DataStoreDataSupplier(DataStore<K, T> dataStore, K key) {
        mDataStore = dataStore;
        mKey = key;
    }

    @Override
    public T get() {
        // The field is read once into a local so the null test and the returned value agree;
        // set(null) drops the held item and goes back to the store.
        T item = mItem;
        return (item != null) ? item : mDataStore.get(mKey);
    }

    @Override
    public void set(T item) {
        mItem = item;
    }
}
