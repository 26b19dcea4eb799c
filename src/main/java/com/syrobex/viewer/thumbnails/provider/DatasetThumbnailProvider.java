/*
 * Provider state for a series that already has a reader. Descriptors, thumbnails and rotation
 * changes all go to a ThumbnailManager, whose callbacks pass through a ForwardingListener that
 * fills the shared cache before notifying the LoadListener. A reload with refresh set swaps in the
 * next provider through the inherited replaceProvider, empties the cache and reports onLoaded.
 * exit disposes the manager.
 */
package com.syrobex.viewer.thumbnails.provider;

import GuiUtilities.Event.EventDispatcher;

import MelvaVo.StateMachine;
import MelvaVo.ThumbnailManager;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.StudyInfo.Series;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.syrobex.lib.imaging.series.PersistentImageId;

public class DatasetThumbnailProvider extends AbstractThumbnailProvider
{
    private static final String TITLE = "Dataset Provider";

    private final ThumbnailManager loader;
    private final ThumbnailCache cache;
    private final LoadListener listener;

    public DatasetThumbnailProvider(final StateMachine<ThumbnailProvider> stateMachine,
                                    final ProviderFactory factory,
                                    final Series study,
                                    final ThumbnailCache cache,
                                    final LoadListener listener,
                                    final ColourMapSettings settings,
                                    final EventDispatcher dispatcher,
                                    final ImmutableMap<ImageKey, PersistentImageId> sopMap)
    {
        super(stateMachine, factory, study);
        // Throws IllegalStateException when the series has no reader, before any manager is
        // created.
        Preconditions.checkState(study.hasSeriesReader());

        this.cache = cache;
        this.listener = listener;
        final ForwardingListener callback = new ForwardingListener(this.listener, this.cache);
        this.loader = new ThumbnailManager(study, settings, callback, dispatcher, sopMap);
    }

    @Override
    public String getName()
    {
        return TITLE;
    }

    @Override
    public ImmutableList<ThumbnailDescriptor> getDescriptors()
    {
        return this.loader.getThumbnails();
    }

    @Override
    public Optional<Thumbnail> getThumbnail(final ImageKey key)
    {
        // Reads from the manager directly, not from the cache.
        return this.loader.getThumbnailImage(key);
    }

    @Override
    public void updateThumbnail(final ImageKey key, final int rotation)
    {
        this.loader.setImageIndex(key, rotation);
    }

    @Override
    public void reloadSeries(final boolean refresh)
    {
        // With refresh false, the provider, cache and listener all stay as they are.
        if(!refresh)
        {
            // no updates -> nothing to do
            return;
        }
        replaceProvider();
        // The cache is cleared after the switch, so thumbnails of the old data are freed before
        // onLoaded is sent.
        this.cache.clear();
        this.listener.onLoaded();
    }

    @Override
    public void addDataset(final ImageDataset dataset)
    {
    }

    @Override
    public void refresh()
    {
        // no-op
    }

    @Override
    public void exit()
    {
        this.loader.dispose();
    }
}
