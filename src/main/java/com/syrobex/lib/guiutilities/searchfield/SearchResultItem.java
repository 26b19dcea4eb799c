/*
 * Selectable search result that wraps an item. It always accepts selection, and selecting it hands
 * the item to the callback given at construction.
 */
package com.syrobex.lib.guiutilities.searchfield;

public class SearchResultItem<T> implements SearchResult<T> {
    private final T mItem;
    private final ItemSelectionCallback<T> mCallback;

    public SearchResultItem(T item, ItemSelectionCallback<T> callback) {
        mItem = item;
        mCallback = callback;
    }

    @Override
    public void select() {
        // The callback must be non-null, or this call throws NullPointerException.
        mCallback.select(mItem);
    }

    @Override
    public boolean acceptSelection() {
        return true;
    }

    @Override
    public T getItem() {
        return mItem;
    }

    public interface ItemSelectionCallback<T> {

        void select(T item);
    }
}
