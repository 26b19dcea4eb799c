/*
 * Holds an ordered list of library item models that callers add, remove or clear, and hands the
 * list out through CollectionUtilities.finalList.
 */
package com.syrobex.viewer.layout.protocol.manager;

import DataStructures.CollectionUtilities;

import java.util.ArrayList;
import java.util.List;

public class LibraryModel<T> {

    private List<LibraryItemModel<T>> mLibraryItems = new ArrayList<LibraryItemModel<T>>();

    public void addItem(LibraryItemModel<T> model) {
        mLibraryItems.add(model);
    }

    public void removeItem(LibraryItemModel<T> model) {
        mLibraryItems.remove(model);
    }

    public List<LibraryItemModel<T>> getItemModels() {
        return CollectionUtilities.finalList(mLibraryItems);
    }

    /**
     * Finds the selection by scanning each item's own selected flag. Returns the first flagged
     * item in list order, or null when the list is empty or no item is flagged.
     */
    public LibraryItemModel<T> getSelectedItem() {
        for (LibraryItemModel<T> model : mLibraryItems) {
            if (model.isSelected()) {
                return model;
            }
        }
        return null;
    }

    public void removeAllItems() {
        mLibraryItems.clear();
    }

}
