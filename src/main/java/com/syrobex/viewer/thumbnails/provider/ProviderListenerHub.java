/*
 * Keeps two listener lists and routes each LoadListener callback to one of them. Both lists are
 * synchronized, so registration may happen from any thread. Each dispatch walks a snapshot, so a
 * listener that registers or unregisters during its callback does not change the loop in progress.
 */
package com.syrobex.viewer.thumbnails.provider;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fans out LoadListener events: item loads go to the load listeners, and completion and errors go
 * to the completion listeners.
 */
public class ProviderListenerHub implements LoadListener {

    private final List<ThumbnailProviderListener> loadListeners;
    private final List<CompletionListener> completionListeners;

    /**
     * The lists allow duplicates: a listener added twice is called twice, and each remove drops
     * one occurrence. Null is rejected on both add and remove with NullPointerException.
     */
    public ProviderListenerHub() {
        loadListeners = Collections.synchronizedList(new ArrayList<>());
        completionListeners = Collections.synchronizedList(new ArrayList<>());
    }

    public void addLoadListener(ThumbnailProviderListener loadListener) {
        Preconditions.checkNotNull(loadListener);
        loadListeners.add(loadListener);
    }

    public void addCompletionListener(CompletionListener completionListener) {
        Preconditions.checkNotNull(completionListener);
        completionListeners.add(completionListener);
    }

    public void removeLoadListener(ThumbnailProviderListener loadListener) {
        Preconditions.checkNotNull(loadListener);
        loadListeners.remove(loadListener);
    }

    public void removeCompletionListener(CompletionListener completionListener) {
        Preconditions.checkNotNull(completionListener);
        completionListeners.remove(completionListener);
    }

    @Override
    public void onLoaded() {
        for (CompletionListener completionListener : ImmutableList.copyOf(completionListeners)) {
            completionListener.onComplete();
        }
    }

    @Override
    public void onItemLoaded(ImageKey itemKey) {
        // Each load listener receives the loaded key through setListener.
        for (ThumbnailProviderListener loadListener : ImmutableList.copyOf(loadListeners)) {
            loadListener.setListener(itemKey);
        }
    }

    @Override
    public void onError(Exception e) {
        for (CompletionListener completionListener : ImmutableList.copyOf(completionListeners)) {
            completionListener.onError(e);
        }
    }

}
