/*
 * Keeps one selected library item and tells registered listeners when the selection changes or is
 * cleared. Both setSelectedItem and clearSelection update the items' own selected flags along with
 * the held reference, so the flags and the reference stay in step.
 */
package com.syrobex.viewer.layout.protocol.manager;

import java.util.ArrayList;
import java.util.List;

public class LibraryItemSelectionManager<T> {

    private final List<LibraryItemModel.LibraryItemSelectionListener<T>> mListeners = new ArrayList<LibraryItemModel.LibraryItemSelectionListener<T>>();
    private LibraryItemModel<T> mSelectedItem = null;

    public void addSelectionListener(LibraryItemModel.LibraryItemSelectionListener<T> listener) {
        mListeners.add(listener);
    }

    /**
     * Passing null is the same as calling clearSelection. Passing the item already held does
     * nothing and fires no event, so listeners only hear of real changes. Otherwise the old item
     * is unflagged before the new one is flagged and announced.
     */
    public void setSelectedItem(LibraryItemModel<T> selected) {
        if (selected == null) {
            clearSelection();
        } else if (selected != getSelectedItem()) {
            if (mSelectedItem != null) {
                mSelectedItem.setSelected(false);
            }
            selected.setSelected(true);
            mSelectedItem = selected;
            fireItemSelected(selected);
        }
    }

    public LibraryItemModel<T> getSelectedItem() {
        return mSelectedItem;
    }

    public void clearSelection() {
        if (mSelectedItem == null) {
            return;
        }
        mSelectedItem.setSelected(false);
        mSelectedItem = null;
        fireSelectionCleared();
    }

    private void fireItemSelected(LibraryItemModel<T> model) {
        for (LibraryItemModel.LibraryItemSelectionListener<T> l : mListeners) {
            l.libraryItemSelected(model);
        }
    }

    private void fireSelectionCleared() {
        for (LibraryItemModel.LibraryItemSelectionListener<T> l : mListeners) {
            l.selectionCleared();
        }
    }
}
