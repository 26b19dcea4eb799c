/*
 * Puts a shared ThumbnailCache in front of a ThumbnailProviderHost. Thumbnail lookups try the
 * cache first, fall back to the host and store what the host returns. The host is built only in
 * start(), from the constructor's dependencies plus a ProviderListenerHub created with this
 * object. Every series, descriptor, rotation and dataset call is forwarded to the host, so start
 * must run first or those calls fail with NullPointerException. Observer and completion-listener
 * registration goes to the hub and works before start. dispose calls the host's refresh and then
 * closes the cache.
 */
package com.syrobex.viewer.thumbnails.provider;

import GuiUtilities.Event.EventDispatcher;

import MelvaVo.SeriesImageSetFactory;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.StudyInfo.Series;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.dicomtools.SeriesSplittingPolicy;
import com.syrobex.viewer.thumbnails.PrivilegeChecker;

public class CompositeThumbnailProvider implements ManagedThumbnailProvider
{
    private final Series study;
    private final SeriesSplittingPolicy splittingPolicy;
    private final SeriesImageSetFactory seriesImageSetFactory;
    private final CancellableLoader loader;
    private final StudyInfoResolver studyInfoResolver;
    private final ThumbnailCache cache;
    private final Supplier<ColourMapSettings> settingsSupplier;
    private final ConnectionParameterSource connectionParams;
    private final PrivilegeChecker privilegeChecker;
    private final EventDispatcher dispatcher;
    private final ProviderListenerHub listenerHub = new ProviderListenerHub();

    /**
     * Null until start(); each start call replaces it with a new host.
     */
    private ThumbnailProviderHost host;

    public CompositeThumbnailProvider(final Series study,
                                      final SeriesSplittingPolicy splittingPolicy,
                                      final SeriesImageSetFactory seriesImageSetFactory,
                                      final CancellableLoader loader,
                                      final StudyInfoResolver studyInfoResolver,
                                      final ThumbnailCache cache,
                                      final Supplier<ColourMapSettings> settingsSupplier,
                                      final ConnectionParameterSource connectionParams,
                                      final PrivilegeChecker privilegeChecker,
                                      final EventDispatcher dispatcher)
    {
        // Each dependency is null-checked here and throws NullPointerException if missing; none of
        // them is used until start.
        this.study = Preconditions.checkNotNull(study);
        this.splittingPolicy = Preconditions.checkNotNull(splittingPolicy);
        this.seriesImageSetFactory = Preconditions.checkNotNull(seriesImageSetFactory);
        this.loader = Preconditions.checkNotNull(loader);
        this.studyInfoResolver = Preconditions.checkNotNull(studyInfoResolver);
        this.cache = Preconditions.checkNotNull(cache);
        this.settingsSupplier = Preconditions.checkNotNull(settingsSupplier);
        this.connectionParams = Preconditions.checkNotNull(connectionParams);
        this.privilegeChecker = Preconditions.checkNotNull(privilegeChecker);
        this.dispatcher = Preconditions.checkNotNull(dispatcher);
    }

    @Override
    public void start()
    {
        host = new ThumbnailProviderHost(study,
                                         splittingPolicy,
                                         seriesImageSetFactory,
                                         loader,
                                         studyInfoResolver,
                                         cache,
                                         listenerHub,
                                         settingsSupplier,
                                         privilegeChecker,
                                         dispatcher,
                                         connectionParams);
    }

    @Override
    public void onSeriesReloaded(final boolean refresh)
    {
        host.onSeriesReloaded(refresh);
    }

    @Override
    public void refresh()
    {
        // Maps to the host's onSeriesRefreshed; the host's own refresh method is called only from
        // dispose.
        host.onSeriesRefreshed();
    }

    @Override
    public ImmutableList<ThumbnailDescriptor> getDescriptors()
    {
        return host.getDescriptors();
    }

    @Override
    public Optional<Thumbnail> getThumbnail(final ImageKey imageKey)
    {
        Preconditions.checkNotNull(imageKey);
        // A cache hit returns a thumbnail with a freshly rebuilt image and skips the host
        // entirely.
        final Optional<Thumbnail> cached = cache.get(imageKey);
        if(cached.isPresent())
        {
            return cached;
        }
        final Optional<Thumbnail> ready = host.getThumbnail(imageKey);
        if(ready.isPresent())
        {
            // cache.put rejects thumbnails whose image is not a BufferedImage with
            // IllegalArgumentException, so host thumbnails must carry one.
            cache.put(ready.get());
        }
        return ready;
    }

    @Override
    public void updateRotation(final ImageKey imageKey, final int rotation)
    {
        // The cache is not touched here. A cached entry keeps its old paging settings unless
        // ThumbnailCache.updateImage is called, as ForwardingListener does on onImageUpdated.
        host.updateThumbnail(imageKey, rotation);
    }

    @Override
    public void addObserver(final ThumbnailProviderListener providerListener)
    {
        // Load listeners and completion listeners live in separate registries of the same hub.
        listenerHub.addLoadListener(providerListener);
    }

    @Override
    public void removeObserver(final ThumbnailProviderListener providerListener)
    {
        listenerHub.removeLoadListener(providerListener);
    }

    @Override
    public void addListener(final CompletionListener completionListener)
    {
        listenerHub.addCompletionListener(completionListener);
    }

    @Override
    public void removeListener(final CompletionListener completionListener)
    {
        listenerHub.removeCompletionListener(completionListener);
    }

    @Override
    public void onDatasetCreated(final ImageDataset dataset)
    {
        host.onDatasetCreated(dataset);
    }

    @Override
    public void dispose()
    {
        host.refresh();
        // close removes every entry, freeing their native buffers, and unregisters the cache from
        // ImageMemoryManager.
        cache.close();
    }
}
