/*
 * Contract for a thumbnail source that also listens to the series. It covers descriptor and
 * thumbnail queries, rotation updates and two separate registries, ThumbnailProviderListener
 * observers and CompletionListener listeners, each with add and remove.
 */
package com.syrobex.viewer.thumbnails.provider;

import Viewer.StudyInfo.SeriesListener;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

public interface ManagedThumbnailProvider extends SeriesListener
{
    ImmutableList<ThumbnailDescriptor> getDescriptors();

    void addListener(CompletionListener listener);

    Optional<Thumbnail> getThumbnail(final ImageKey imageKey);

    void updateRotation(final ImageKey imageKey, final int rotation);

    void addObserver(ThumbnailProviderListener providerListener);

    void removeListener(CompletionListener completionListener);

    void removeObserver(ThumbnailProviderListener providerListener);
}
