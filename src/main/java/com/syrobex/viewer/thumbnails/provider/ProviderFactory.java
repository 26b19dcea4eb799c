/*
 * Builds the three kinds of ThumbnailProvider for one series from collaborators fixed at
 * construction. Every provider it makes gets the same StateMachine and this factory, so a running
 * provider can ask the factory for its successor and switch the machine to it. The colour map
 * supplier is read again on each creation, so a provider gets the settings current when it is made
 * rather than those at factory construction.
 */
package com.syrobex.viewer.thumbnails.provider;

import GuiUtilities.Event.EventDispatcher;

import MelvaVo.SeriesImageSetFactory;
import MelvaVo.StateMachine;

import Viewer.StudyInfo.Series;

import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableMap;
import com.syrobex.lib.dicomtools.SeriesSplittingPolicy;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.viewer.thumbnails.PrivilegeChecker;

public class ProviderFactory {

    /**
     * The state machine that every created provider transitions, shared with the
     * ThumbnailProviderHost that created it.
     */
    private final StateMachine<ThumbnailProvider> providerRef;
    private final Series study;
    private final SeriesSplittingPolicy splittingPolicy;
    private final SeriesImageSetFactory viewerContext;
    private final CancellableLoader cineSourceFactory;
    private final StudyInfoResolver keyImageSourceFactory;
    private final ThumbnailCache waveletSourceFactory;
    private final LoadListener listeners;
    private final Supplier<ColourMapSettings> settingsSupplier;
    private final PrivilegeChecker thumbnailFactory;
    private final EventDispatcher dispatcher;
    private final ConnectionParameterSource connectionParams;

    public ProviderFactory(
            StateMachine<ThumbnailProvider> providerRef,
            Series study,
            SeriesSplittingPolicy splittingPolicy,
            SeriesImageSetFactory viewerContext,
            CancellableLoader cineSourceFactory,
            StudyInfoResolver keyImageSourceFactory,
            ThumbnailCache waveletSourceFactory,
            LoadListener listeners,
            Supplier<ColourMapSettings> settingsSupplier,
            PrivilegeChecker thumbnailFactory,
            EventDispatcher dispatcher,
            ConnectionParameterSource connectionParams
    ) {
        this.providerRef = providerRef;
        this.study = study;
        this.splittingPolicy = splittingPolicy;
        this.viewerContext = viewerContext;
        this.cineSourceFactory = cineSourceFactory;
        this.keyImageSourceFactory = keyImageSourceFactory;
        this.waveletSourceFactory = waveletSourceFactory;
        this.listeners = listeners;
        this.settingsSupplier = settingsSupplier;
        this.thumbnailFactory = thumbnailFactory;
        this.dispatcher = dispatcher;
        this.connectionParams = connectionParams;
    }

    /**
     * Cine provider: a LoadingThumbnailProvider fed by the CancellableLoader held in
     * cineSourceFactory and reporting to the shared load listener.
     */
    public ThumbnailProvider createCineProvider() {
        return new LoadingThumbnailProvider(
                providerRef,
                this,
                study,
                cineSourceFactory,
                listeners
        );
    }

    /**
     * Key-image provider that starts with no selected images, the same as createProviderWithImages
     * with an empty map.
     */
    public ThumbnailProvider createKeyImageProvider() {
        return createProviderWithImages(ImmutableMap.<ImageKey, PersistentImageId>of());
    }

    /**
     * Builds a DatasetThumbnailProvider seeded with the given selected images.
     * WaveletThumbnailProvider uses this to hand over its selection once all datasets have loaded.
     */
    public ThumbnailProvider createProviderWithImages(ImmutableMap<ImageKey, PersistentImageId> images) {
        return new DatasetThumbnailProvider(
                providerRef,
                this,
                study,
                waveletSourceFactory,
                listeners,
                settingsSupplier.get(),
                dispatcher,
                images
        );
    }

    /**
     * Wavelet provider on the shared ThumbnailProviderHost.uiInvoker. It receives the
     * StudyInfoResolver, ThumbnailCache and connection source it needs to build its own thumbnail
     * source.
     */
    public ThumbnailProvider createWaveletProvider() {
        return new WaveletThumbnailProvider(
                providerRef,
                this,
                thumbnailFactory,
                ThumbnailProviderHost.uiInvoker,
                study,
                splittingPolicy,
                viewerContext,
                keyImageSourceFactory,
                waveletSourceFactory,
                listeners,
                settingsSupplier.get(),
                connectionParams
        );
    }

}
