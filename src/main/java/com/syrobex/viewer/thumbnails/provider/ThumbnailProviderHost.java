/*
 * Owns the per-series StateMachine of thumbnail providers and is the entry point that outside code
 * calls. It starts in the passive provider and then, on the UI invoker, switches to a provider
 * chosen from the series' state and reports a completed load. Series events are posted to the
 * invoker and forwarded to whichever provider is current when they run, so a provider that has
 * replaced itself receives later events through its successor. Thumbnail reads and updates check
 * the invoker's thread, while getDescriptors does not.
 */
package com.syrobex.viewer.thumbnails.provider;

import GuiUtilities.Event.EventDispatcher;

import MelvaVo.SeriesImageSetFactory;
import MelvaVo.StateMachine;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.StudyInfo.Series;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.dicomtools.SeriesSplittingPolicy;
import com.syrobex.viewer.thumbnails.PrivilegeChecker;

public class ThumbnailProviderHost {

    /**
     * One invoker shared by every host and every wavelet provider, so all transitions and provider
     * calls from these classes go through the same InvokerPolicy.
     */
    static final InvokerPolicy uiInvoker = new LoadLock();

    final StateMachine<ThumbnailProvider> providerRef;
    private final Series study;

    public ThumbnailProviderHost(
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
        // The caller must hold the series' monitor. Thread.holdsLock throws NullPointerException
        // for a null series before the null check on the next line is reached.
        Preconditions.checkState(Thread.holdsLock(study));
        this.study = Preconditions.checkNotNull(study);
        // Named after the series UID. It starts in the passive provider until the task posted by
        // startProvider runs.
        providerRef = StateMachine.create(
                "ThumbnailProvider:" + study.getSeriesInstanceUid(),
                uiInvoker,
                PassiveThumbnailProvider.INSTANCE
        );
        startProvider(
                new ProviderFactory(
                        providerRef,
                        study,
                        splittingPolicy,
                        viewerContext,
                        cineSourceFactory,
                        keyImageSourceFactory,
                        waveletSourceFactory,
                        listeners,
                        settingsSupplier,
                        thumbnailFactory,
                        dispatcher,
                        connectionParams
                ),
                listeners
        );
    }

    private void startProvider(final ProviderFactory factory, final LoadListener listeners) {
        uiInvoker.invoke(new Runnable() {

            @Override
            public void run() {
                // The load listener is told only after the transition, so a listener that reads
                // descriptors sees the new provider.
                providerRef.transition(createProvider(factory));
                listeners.onLoaded();
            }

        });
    }

    /**
     * For a series that is not an isIntelepacsStudy series, having a series reader means a
     * key-image provider and lacking one means a cine provider.
     */
    private ThumbnailProvider createProvider(ProviderFactory factory) {
        if (StudyInfoUtils.isIntelepacsStudy(study)) {
            return createProviderForSelection(factory);
        } else {
            return study.hasSeriesReader() ? factory.createKeyImageProvider() : factory.createCineProvider();
        }
    }

    /**
     * For an isIntelepacsStudy series: no reader gives a wavelet provider, a reader with all
     * datasets loaded gives a key-image provider, and a reader with datasets still loading gives a
     * wavelet provider.
     */
    private ThumbnailProvider createProviderForSelection(ProviderFactory factory) {
        if (!study.hasSeriesReader()) {
            return factory.createWaveletProvider();
        } else if (StudyInfoUtils.allDatasetsLoaded(study)) {
            return factory.createKeyImageProvider();
        } else {
            return factory.createWaveletProvider();
        }
    }

    public void onSeriesReloaded(final boolean dataChanged) {
        uiInvoker.invoke(new Runnable() {

            @Override
            public void run() {
                logEvent("Received series data loaded message (reload = " + dataChanged + ")");
                // getProvider is read inside the task rather than when the task is posted, so the
                // event goes to the provider that is current when the task runs.
                getProvider().reloadSeries(dataChanged);
            }
        });
    }

    public void onSeriesRefreshed() {
        uiInvoker.invoke(new Runnable() {

            @Override
            public void run() {
                logEvent("Received series refreshed message");
                getProvider().refresh();
            }

        });
    }

    public void onDatasetCreated(final ImageDataset dataset) {
        uiInvoker.invoke(new Runnable() {

            @Override
            public void run() {
                logEvent("Received Dataset created message [" + dataset.getIndex() + "] for series " + dataset.getStudySeries().getSeriesInstanceUid());
                getProvider().addDataset(dataset);
            }

        });
    }

    public ImmutableList<ThumbnailDescriptor> getDescriptors() {
        return getProvider().getDescriptors();
    }

    /**
     * Unlike getDescriptors, this method and updateThumbnail call uiInvoker.checkThread before
     * reaching the provider.
     */
    public Optional<Thumbnail> getThumbnail(ImageKey key) {
        uiInvoker.checkThread();
        return getProvider().getThumbnail(key);
    }

    public void updateThumbnail(ImageKey key, int size) {
        uiInvoker.checkThread();
        getProvider().updateThumbnail(key, size);
    }

    final ThumbnailProvider getProvider() {
        return providerRef.getState();
    }

    /**
     * Unlike onSeriesRefreshed, which asks the current provider to refresh, this drops back to the
     * passive provider; nothing here starts a new one.
     */
    public void refresh() {
        uiInvoker.invoke(new Runnable() {

            @Override
            public void run() {
                providerRef.transition(PassiveThumbnailProvider.INSTANCE);
            }

        });
    }

    /**
     * Writes a debug line made of the host class, the series UID, the current provider's name and
     * the event text, separated by colons.
     */
    private void logEvent(String event) {
        Viewer.Util.Log.debug(
                getClass().getSimpleName()
                + ":" + study.getSeriesInstanceUid()
                + ":" + getProvider().getName()
                + ":" + event
        );
    }

}
