/*
 * Provider used while a series' datasets are still arriving. It passes lookups to a
 * ThumbnailSource built for either a key-image series or a wavelet-loaded series, and listens to
 * each dataset so that finished datasets update the ThumbnailCache and the load listener. When a
 * thumbnail update arrives after all datasets have loaded, it gives its selected images to a
 * dataset provider and transitions to that provider. A reload with changed data or a changed
 * splitting policy replaces it through the base class and clears the cache; any other reload
 * re-syncs the source with the series' image map.
 */
package com.syrobex.viewer.thumbnails.provider;

import MelvaVo.ExecutorSeriesLocator;
import MelvaVo.KeyImageThumbnailGenerator;
import MelvaVo.SchedulerFactoryImpl;
import MelvaVo.SeriesImageSetFactory;
import MelvaVo.StateMachine;
import MelvaVo.ThumbnailDescriptorFactory;
import MelvaVo.WaveletSeriesImageSourceFactory;

import Viewer.Imaging.Dataset.DatasetListener;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageDatasets;
import Viewer.Imaging.Dataset.ImageUpdateEvent;
import Viewer.StudyInfo.ImageGeometry;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.dicom.SeriesType;
import com.syrobex.lib.dicomtools.SeriesSplittingPolicy;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.viewer.thumbnails.PrivilegeChecker;

import java.util.Map;
import java.util.Objects;

public class WaveletThumbnailProvider extends AbstractThumbnailProvider {

    private static final String PROVIDER_NAME = "Wavelet Provider";
    private static final int MAX_CONCURRENT_LOADS = 4;
    /**
     * Static, so every instance shares one executor bounded to MAX_CONCURRENT_LOADS tasks across
     * all series.
     */
    private static final BoundedExecutor EXECUTOR = new BoundedExecutor(MAX_CONCURRENT_LOADS);

    private final InvokerPolicy invoker;
    private final ThumbnailCache waveletSourceFactory;
    private final LoadListener listeners;
    final ThumbnailSource source;
    /**
     * Keeps each registered listener under its dataset so that exit can remove exactly the
     * listeners this provider added.
     */
    private final Map<ImageDataset, DatasetListener> datasetUpdaters = Maps.newHashMap();
    /**
     * The splitting policy at construction time, compared on reload to detect a policy change.
     */
    private final SeriesSplittingPolicy splittingPolicy;

    public WaveletThumbnailProvider(
            StateMachine<ThumbnailProvider> providerRef,
            ProviderFactory factory,
            PrivilegeChecker thumbnailFactory,
            InvokerPolicy invoker,
            Viewer.StudyInfo.Series study,
            SeriesSplittingPolicy splittingPolicy,
            SeriesImageSetFactory viewerContext,
            StudyInfoResolver keyImageSourceFactory,
            ThumbnailCache waveletSourceFactory,
            LoadListener listeners,
            ColourMapSettings settings,
            ConnectionParameterSource connectionParams
    ) {
        super(providerRef, factory, study);
        this.invoker = invoker;
        this.waveletSourceFactory = waveletSourceFactory;
        this.listeners = listeners;
        this.source = createSource(
                study,
                viewerContext,
                keyImageSourceFactory,
                thumbnailFactory,
                settings,
                new ForwardingListener(this.listeners, waveletSourceFactory),
                connectionParams
        );
        // Registers a listener on every dataset the series already has; datasets created later
        // arrive through addDataset.
        loadDatasets();
        this.splittingPolicy = Objects.requireNonNull(splittingPolicy);
    }

    private ThumbnailSource createSource(
            Viewer.StudyInfo.Series study,
            SeriesImageSetFactory viewerContext,
            StudyInfoResolver keyImageSourceFactory,
            PrivilegeChecker thumbnailFactory,
            ColourMapSettings settings,
            ThumbnailListener listener,
            ConnectionParameterSource connectionParams
    ) {
        // IMS_KEY_IMAGE series get a KeyImageThumbnailGenerator. Every other series gets
        // MelvaVo.WaveletThumbnailProvider, a different class that shares this simple name, with
        // its own series locator on the shared executor.
        if (isKeyImageSeries(study)) {
            return new KeyImageThumbnailGenerator(
                    invoker,
                    EXECUTOR,
                    study,
                    keyImageSourceFactory,
                    listener,
                    connectionParams
            );
        } else {
            ExecutorSeriesLocator seriesLocator =
                    new ExecutorSeriesLocator(keyImageSourceFactory, EXECUTOR, invoker);
            WaveletSeriesImageSourceFactory seriesImageFactory;
            seriesImageFactory = new WaveletSeriesImageSourceFactory(
                    keyImageSourceFactory,
                    connectionParams
            );
            return new MelvaVo.WaveletThumbnailProvider(
                    invoker,
                    thumbnailFactory,
                    study.getSeriesInstanceUid(),
                    new StudyImageMap(study),
                    viewerContext,
                    settings,
                    listener,
                    seriesLocator,
                    seriesImageFactory,
                    new SchedulerFactoryImpl()
            );
        }
    }

    private static boolean isKeyImageSeries(Viewer.StudyInfo.Series study) {
        return SeriesType.IMS_KEY_IMAGE == study.getHeader().getSeriesType();
    }

    @Override
    public String getName() {
        return PROVIDER_NAME;
    }

    @Override
    public ImmutableList<ThumbnailDescriptor> getDescriptors() {
        return source.getDescriptors();
    }

    @Override
    public Optional<Thumbnail> getThumbnail(ImageKey key) {
        return source.getThumbnail(key);
    }

    @Override
    public void updateThumbnail(ImageKey key, int size) {
        // Once all datasets are loaded, the update is not served here. The selected keys are read
        // before the switch, the new provider takes the update, and each of those keys is then
        // reported through onItemLoaded so listeners fetch them from the new provider.
        if (StudyInfoUtils.allDatasetsLoaded(getStudy())) {
            ImmutableSet<ImageKey> removedKeys = source.getSelectedImages().keySet();
            createProvider().updateThumbnail(key, size);
            notifyRemoved(removedKeys);
        } else {
            // While loading continues, the source handles the resize itself.
            source.updateThumbnail(key, size);
        }
    }

    /**
     * Builds the successor seeded with this source's selection and makes it the current state. The
     * caller then uses the returned provider directly.
     */
    private ThumbnailProvider createProvider() {
        ImmutableMap<ImageKey, PersistentImageId> selected = source.getSelectedImages();
        ThumbnailProvider newProvider = getFactory().createProviderWithImages(selected);
        transitionTo(newProvider);
        return newProvider;
    }

    private void notifyRemoved(Iterable<ImageKey> removedKeys) {
        for (ImageKey key : removedKeys) {
            listeners.onItemLoaded(key);
        }
    }

    @Override
    public void reloadSeries(boolean dataChanged) {
        if (dataChanged) {
            resetAll();
            return;
        }
        if (!policyUnchanged()) {
            resetAll();
            return;
        }
        refreshFromSource();
    }

    @Override
    public void addDataset(ImageDataset dataset) {
        //Keep reference so updates are listened for
        datasetUpdaters.computeIfAbsent(dataset, this::createDatasetListener);
        // Fires on every call, even for a dataset that is already tracked; only the listener
        // registration is deduplicated.
        notifyThumbnailUpdated(ImageKey.of(ImageDatasets.persistentIdOf(dataset)), ThumbnailDescriptorFactory.fromDataset(dataset));
    }

    /**
     * Relies on splittingPolicy, which the constructor assigns after loadDatasets, so this is only
     * valid once construction has finished.
     */
    private boolean policyUnchanged() {
        return getStudy().getSplittingPolicy().equals(splittingPolicy);
    }

    /**
     * The successor takes over first, then the cache is cleared and listeners are told the load is
     * complete.
     */
    private void resetAll() {
        replaceProvider();
        waveletSourceFactory.clear();
        listeners.onLoaded();
    }

    @Override
    public void refresh() {
        refreshFromSource();
    }

    private void refreshFromSource() {
        ImmutableMap<PersistentImageId, ImageGeometry> newImages = getStudy().getImageMap();
        // Skipped when the descriptors match the new map or the source has none yet, so the first
        // fill removes nothing.
        if (!isSameAsCurrent(newImages)) {
            source.removeSelectedImages(newImages);
        }
        // Every image in the new map is announced, whether it matched or not, before the map is
        // added to the selection.
        notifyImages(newImages);
        source.addSelectedImages(newImages);
    }

    private void notifyImages(ImmutableMap<PersistentImageId, ImageGeometry> added) {
        // Each entry's paging settings come from ThumbnailDescriptorFactory.createKey, using the
        // image's column count and compression flag.
        added.entrySet().stream().forEach(entry -> notifyThumbnailUpdated(
                ImageKey.of(entry.getKey()),
                ThumbnailDescriptorFactory.createKey(entry.getValue().getColumns(), entry.getValue().isCompressed())
        ));
    }

    private void loadDatasets() {
        // Runs from the constructor before splittingPolicy is assigned, so nothing reached from
        // here may read that field.
        getStudy().getDatasets().stream()
                .forEach(dataset -> {
                    DatasetListener listener = datasetUpdaters.put(dataset, createDatasetListener(dataset));
                });
    }

    private void unregisterDatasets() {
        // Removes each stored listener from its own dataset, then forgets them all.
        datasetUpdaters.entrySet().stream()
                .forEach(entry -> {
                    entry.getKey().getListeners().removeListener(entry.getValue());
                });
        datasetUpdaters.clear();
    }

    private DatasetListener createDatasetListener(ImageDataset dataset) {
        DatasetListener listener = new DatasetListener() {

            @Override
            public void imageViewed(ImageId imageId, boolean imageLoaded) {
                //ignore
            }

            @Override
            public void datasetExpectedImagesReceivedStatusChanged() {
                //ignore
            }

            // The only event this listener acts on. A fully viewed dataset updates its own
            // thumbnail and adds the whole series image map to the selection.
            @Override
            public void datasetCompletelyViewed() {
                notifyThumbnailUpdated(
                        ImageKey.of(ImageDatasets.persistentIdOf(dataset)),
                        ThumbnailDescriptorFactory.fromDataset(dataset)
                );
                source.addSelectedImages(dataset.getStudySeries().getImageMap());
            }

            @Override
            public void updateImage(ImageUpdateEvent evt) {
                //ignore
            }

            @Override
            public void readerError(Throwable t) {
                //ignore
            }

        };
        // Attached to the dataset at once, so a caller only needs to store the returned listener
        // for later removal.
        dataset.getListeners().addListener(listener);
        return listener;
    }

    private void notifyThumbnailUpdated(ImageKey key, PagingSettings pagingSettings) {
        // The cache is updated before the listener is told, so the new paging settings are already
        // in the cache when onItemLoaded fires.
        waveletSourceFactory.updateImage(key, pagingSettings);
        listeners.onItemLoaded(key);
    }

    private boolean isSameAsCurrent(ImmutableMap<PersistentImageId, ImageGeometry> newImages) {
        ImmutableList<ThumbnailDescriptor> descriptors = source.getDescriptors();
        if (descriptors.isEmpty()) {
            return true;
        }
        return ThumbnailUtils.matchesDescriptors(newImages, descriptors);
    }

    @Override
    public void exit() {
        unregisterDatasets();
        source.reset();
    }

}
