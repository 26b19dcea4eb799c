/*
 * Inert provider that lists no descriptors, returns no thumbnails and ignores every update,
 * dataset, reload, refresh and exit call. Its private constructor leaves INSTANCE as the only
 * instance, shared by all callers.
 */
package com.syrobex.viewer.thumbnails.provider;

import Viewer.Imaging.Dataset.ImageDataset;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

public class PassiveThumbnailProvider implements ThumbnailProvider
{
    public static ThumbnailProvider INSTANCE = new PassiveThumbnailProvider();
    private static final String TITLE = "Passive Provider";

    private PassiveThumbnailProvider()
    {
    }

    @Override
    public ImmutableList<ThumbnailDescriptor> getDescriptors()
    {
        return ImmutableList.of();
    }

    @Override
    public Optional<Thumbnail> getThumbnail(final ImageKey key)
    {
        return Optional.absent();
    }

    @Override
    public void updateThumbnail(final ImageKey key, final int rotation) {}

    @Override
    public void addDataset(final ImageDataset dataset) {}

    @Override
    public void exit() {}

    @Override
    public void reloadSeries(final boolean refresh) {}

    @Override
    public void refresh() {}

    @Override
    public String getName()
    {
        return TITLE;
    }
}
