/*
 * Drives thumbnail loading for a series of key images once the descriptor is known. It holds a
 * current index into the presentation states, which starts at the middle. Each request locates the
 * referenced series, opens an image source and hands images to an ImageRequestHandler. Only one
 * request is in flight at a time, tracked by pendingIndex. currentRequest always holds whatever
 * stage can be cancelled, so exit() stops a locate call or closes an open source. Stack steps move
 * the index within bounds and request again when the index changes.
 */
package MelvaVo;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.lib.imaging.imagesource.SeriesImageReceiver;
import com.syrobex.lib.imaging.imagesource.SeriesImageSource;
import com.syrobex.lib.imaging.imagesource.UndersamplingImageReceiver;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.math.RangeUtilities;
import com.syrobex.viewer.thumbnails.provider.ImageKey;
import com.syrobex.viewer.thumbnails.provider.InvokerPolicy;
import com.syrobex.viewer.thumbnails.provider.ThumbnailDescriptor;
import com.syrobex.viewer.thumbnails.provider.ThumbnailListener;

public class RunningLoadState implements KeyImageGeneratorState {
    private static final String runningStateName = "Running";

    final InvokerPolicy threadChecker;
    private final String seriesUid;
    final ThumbnailDescriptor descriptor;
    final ThumbnailListener callback;
    final ImmutableList<KeyImageDescriptor> presentationStates;
    private final SeriesLocator seriesLoader;
    private final SeriesImageSourceFactory sourceFactory;

    /**
     * pendingIndex holds the index being loaded and is absent when idle; ImageRequestHandler
     * clears it after delivery or error.
     */
    Optional<Integer> pendingIndex = Optional.absent();
    int currentIndex;
    /**
     * currentRequest is volatile because listener and handler callbacks replace it while exit()
     * may read it.
     */
    volatile Cancellable currentRequest = Cancellable.NULL_INSTANCE;

    public RunningLoadState(InvokerPolicy threadChecker, String seriesUid, ThumbnailDescriptor descriptor, ThumbnailListener callback, ImmutableList<KeyImageDescriptor> presentationStates, SeriesLocator seriesLoader, SeriesImageSourceFactory sourceFactory) {
        this.threadChecker = threadChecker;
        this.seriesUid = seriesUid;
        this.descriptor = descriptor;
        this.callback = callback;
        this.presentationStates = presentationStates;
        this.seriesLoader = seriesLoader;
        this.sourceFactory = sourceFactory;
        // For example, five states start at index 2 and four states start at index 1.
        this.currentIndex = (this.presentationStates.size() - 1) / 2;
    }

    @Override
    public String getName() {
        return runningStateName;
    }

    @Override
    public Optional<ThumbnailDescriptor> getThumbnailDescriptor() {
        threadChecker.checkThread();
        return Optional.of(descriptor);
    }

    @Override
    public void requestThumbnail() {
        threadChecker.checkThread();
        if (pendingIndex.isPresent()) {
            // A second request while one is pending is dropped; the handler requests again after
            // delivery if currentIndex has moved.
            return;
        }
        pendingIndex = Optional.of(currentIndex);
        KeyImageDescriptor presentationState = presentationStates.get(currentIndex);
        String seriesUid = presentationState.getSourceId();
        CallListener<PacsSeriesLocation> listener = createLoadListener(presentationState);
        currentRequest = seriesLoader.locateSeries(seriesUid, listener);
    }

    private CallListener<PacsSeriesLocation> createLoadListener(final KeyImageDescriptor presentationState) {
        return new CallAdapter<PacsSeriesLocation>() {
            @Override
            public void handleException(Exception e) {
                // Clearing both fields lets a later requestThumbnail start a fresh load after the
                // locate call fails.
                currentRequest = Cancellable.NULL_INSTANCE;
                pendingIndex = Optional.absent();
                callback.onError(e);
            }

            @Override
            public void handleSuccess(PacsSeriesLocation seriesLocation) {
                // The locate call's cancellable is replaced by one that closes the new source.
                currentRequest = startLoad(seriesLocation, presentationState);
            }
        };
    }

    private Cancellable startLoad(PacsSeriesLocation seriesLocation, KeyImageDescriptor presentationState) {
        final SeriesImageSource source = sourceFactory.createImageSource(seriesLocation);
        SeriesImageReceiver receiver = createReceiver(source, presentationState);
        // The receiver is attached before the cancellable is returned, so the handler already
        // holds the source it will close.
        source.initialize(receiver);

        return wrapCancellable(source);
    }

    private static Cancellable wrapCancellable(final SeriesImageSource source) {
        return new Cancellable() {
            @Override
            public void cancel() {
                source.close();
            }
        };
    }

    private SeriesImageReceiver createReceiver(SeriesImageSource source, KeyImageDescriptor presentationState) {
        ImageRequestHandler handler = new ImageRequestHandler(this, source, presentationState);
        return new UndersamplingImageReceiver<>(new KeyImageSourceFactory(), handler);
    }

    @Override
    public void requestStack(int step) {
        threadChecker.checkThread();
        if (advanceIndex(step)) {
            requestThumbnail();
        }
    }

    private boolean advanceIndex(int step) {
        int oldIndex = this.currentIndex;
        // The index is clamped to the list range. For example, with five states at index 4, a step
        // of +3 clamps 7 back to 4, so nothing is requested.
        this.currentIndex = RangeUtilities.clamp(oldIndex + step, 0, presentationStates.size() - 1);
        return oldIndex != this.currentIndex;
    }

    @Override
    public ImmutableMap<ImageKey, PersistentImageId> getImageIdMap() {
        ImageKey imageKey = descriptor.getImageId();
        KeyImageDescriptor presentationState = presentationStates.get(currentIndex);
        // The image id combines the series UID with the label of the current key image.
        PersistentImageId persistentImageId = new PersistentImageId(seriesUid, presentationState.getLabel(), 0);
        return ImmutableMap.of(imageKey, persistentImageId);
    }

    @Override
    public void exit() {
        threadChecker.checkThread();
        currentRequest.cancel();
    }

    static UnavailableImageException unavailableImageException(ReferencedImageIdentifier imageId) {
        String message = "Image referenced by the key image [" + imageId + "] is not available in the referenced series";
        return new UnavailableImageException(message);
    }
}
