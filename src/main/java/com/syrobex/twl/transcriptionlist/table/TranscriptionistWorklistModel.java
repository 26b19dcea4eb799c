/*
 * Holds the current worklist items and tells registered listeners each time the list is replaced,
 * which is how TranscriptionListTableModel knows to refresh. Callers only ever receive an
 * immutable copy, so the list changes only through replaceItems.
 */
package com.syrobex.twl.transcriptionlist.table;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.lib.guiutilities.table.generic.GenericModel;

import java.util.List;

public class TranscriptionistWorklistModel implements GenericModel {
    private final List<TranscriptionistWorklistItem> mItems = Lists.newArrayList();
    private List<TranscriptionistWorklistModelListener> mListeners = Lists.newArrayList();

    public List<TranscriptionistWorklistItem> getItems() {
        // Makes a new copy on every call. ImmutableList.copyOf throws NullPointerException if any
        // stored item is null.
        return ImmutableList.copyOf(mItems);
    }

    public void replaceItems(List<TranscriptionistWorklistItem> items) {
        mItems.clear();
        // A null argument leaves the list empty. Both branches notify listeners, so clearing is
        // reported too.
        if (items == null) {
            fireModelChanged();
            return;
        }

        mItems.addAll(items);
        fireModelChanged();
    }

    public void addModelListener(TranscriptionistWorklistModelListener listener) {
        mListeners.add(listener);
    }

    public void removeModelListener(final TranscriptionistWorklistModelListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Listeners run synchronously in registration order. A listener must not add or remove
     * listeners inside modelChanged, because that changes the list being iterated and throws
     * ConcurrentModificationException.
     */
    private void fireModelChanged() {
        for (TranscriptionistWorklistModelListener listener : mListeners) {
            listener.modelChanged();
        }
    }

    public interface TranscriptionistWorklistModelListener {
        public void modelChanged();
    }
}
