/*
 * Provider state while a series is loaded for the first time. Constructing it starts the load
 * through the CancellableLoader, and until the load finishes it offers no descriptors or
 * thumbnails and ignores rotation changes. A reload without refresh hands over to the next
 * provider and then reports onLoaded. refresh, addDataset and a refresh reload throw, because each
 * needs a series that is already loaded. exit cancels the pending load.
 */
package com.syrobex.viewer.thumbnails.provider;

import MelvaVo.StateMachine;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.StudyInfo.Series;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.tools.lib.concurrent.Cancellable;

public class LoadingThumbnailProvider extends AbstractThumbnailProvider
{
    private static final String LOADING_TITLE = "Loading Dataset";

    private final LoadListener listener;
    private final Cancellable cancellable;

    public LoadingThumbnailProvider(final StateMachine<ThumbnailProvider> stateMachine,
                                    final ProviderFactory factory,
                                    final Series study,
                                    final CancellableLoader loader,
                                    final LoadListener listener)
    {
        super(stateMachine, factory, study);
        this.listener = listener;
        // The load starts here, so creating this provider is what begins loading; the returned
        // handle is kept for exit.
        this.cancellable = loader.load(getStudy());
    }

    @Override
    public String getName()
    {
        return LOADING_TITLE;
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
    public void updateThumbnail(final ImageKey key, final int rotation)
    {
        // no op
    }

    @Override
    public void reloadSeries(final boolean refresh)
    {
        // Throws IllegalArgumentException before replaceProvider, so a refresh request leaves the
        // state unchanged.
        Preconditions.checkArgument(!refresh, "Should not be possible to reload a series that has never been loaded.");
        replaceProvider();
        this.listener.onLoaded();
    }

    @Override
    public void addDataset(final ImageDataset dataset)
    {
        throw new IllegalStateException("Should not be possible to have a Dataset created for a series that has never been loaded.");
    }

    @Override
    public void refresh()
    {
        throw new IllegalStateException("Should not be possible to refresh a series that has never been loaded.");
    }

    @Override
    public void exit()
    {
        this.cancellable.cancel();
    }
}
