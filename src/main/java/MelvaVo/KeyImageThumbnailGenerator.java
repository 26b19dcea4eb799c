/*
 * Built on a StateMachine of KeyImageGeneratorState. The constructor reads the presentation states
 * and, when at least one exists, moves from the passive state to an initial request state that
 * holds a factory for the running load state. Every ThumbnailSource call is delegated to the
 * current state, so each answer depends on how far loading has got, and reset returns the machine
 * to the passive state.
 */
package MelvaVo;

import Viewer.StudyInfo.ImageGeometry;
import Viewer.StudyInfo.Series;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.rendering.dicompr.DicomPresentationStateParser;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.viewer.thumbnails.provider.ConnectionParameterSource;
import com.syrobex.viewer.thumbnails.provider.ImageKey;
import com.syrobex.viewer.thumbnails.provider.InvokerPolicy;
import com.syrobex.viewer.thumbnails.provider.StudyInfoResolver;
import com.syrobex.viewer.thumbnails.provider.Thumbnail;
import com.syrobex.viewer.thumbnails.provider.ThumbnailDescriptor;
import com.syrobex.viewer.thumbnails.provider.ThumbnailDescriptorBuilder;
import com.syrobex.viewer.thumbnails.provider.ThumbnailListener;
import com.syrobex.viewer.thumbnails.provider.ThumbnailSource;

/**
 * Thumbnail source of a key image series: one thumbnail that shows, and steps through, the images
 * its presentation states refer to, each rendered as the presentation state describes. Loading
 * starts with the first request for the descriptor.
 */
public class KeyImageThumbnailGenerator implements ThumbnailSource {

    /**
     * Holds the current state; every ThumbnailSource method reads it afresh instead of keeping a
     * state of its own.
     */
    final StateMachine<KeyImageGeneratorState> stateMachine;

    public KeyImageThumbnailGenerator(final InvokerPolicy invoker, final BoundedExecutor executor, final Series keyImageSeries,
            final StudyInfoResolver resolver, final ThumbnailListener listener, final ConnectionParameterSource connectionParams) {
        // The series UID in the machine's name tells generators apart, and the passive state is in
        // place even when setup stops below.
        stateMachine = StateMachine.create("KeyImageThumbnailGenerator:" + keyImageSeries.getSeriesInstanceUid(), invoker,
                PassiveLoadState.INSTANCE);
        final ImmutableList<KeyImageDescriptor> presentationStates = readPresentationStates(keyImageSeries);
        // A series with no readable presentation state keeps the passive state, and no locator or
        // source factory is created.
        if (presentationStates.isEmpty()) {
            return;
        }
        final String seriesUid = keyImageSeries.getSeriesInstanceUid();
        // The single descriptor is keyed on the first presentation state.
        final ThumbnailDescriptor descriptor = createDescriptor(seriesUid, presentationStates.get(0));
        // Built once here and shared with the running load state through the factory below.
        final SeriesLocator seriesLocator = new ExecutorSeriesLocator(resolver, executor, invoker);
        final SeriesImageSourceFactory sourceFactory = new WaveletSeriesImageSourceFactory(resolver, connectionParams);
        // The factory holds off creating the RunningLoadState until it is asked for one.
        stateMachine.transition(new InitialRequestLoadState(stateMachine, new KeyImageGeneratorStateFactory() {
            @Override
            public KeyImageGeneratorState createLoadingState() {
                return new RunningLoadState(invoker, seriesUid, descriptor, listener, presentationStates, seriesLocator,
                        sourceFactory);
            }
        }));
    }

    /**
     * The presentation states held by the series header, in series order. One that cannot be
     * parsed is left out.
     */
    static ImmutableList<KeyImageDescriptor> readPresentationStates(final Series keyImageSeries) {
        final ImmutableList.Builder<KeyImageDescriptor> descriptors = ImmutableList.builder();
        // A header that is not a DICOM header holds no presentation states, so the list is empty.
        if (!(keyImageSeries.getHeader() instanceof DicomSeriesHeader)) {
            return descriptors.build();
        }
        for (final DicomObject dicomObject : ((DicomSeriesHeader) keyImageSeries.getHeader()).getDicomObjects()) {
            try {
                descriptors.add(new PresentationStateAdapter(new DicomPresentationStateParser(dicomObject, false)));
            } catch (DicomException e) {
                // The object that failed is logged and skipped; later objects are still read.
                DebugManager.getDefault().printException("Unable to read a key image presentation state", e);
            }
        }
        return descriptors.build();
    }

    private static ThumbnailDescriptor createDescriptor(final String seriesUid, final KeyImageDescriptor first) {
        // The key is the series UID, the first label and image 0; for example, series "1.2.3" with
        // label "K1" gives ImageKey.of(new PersistentImageId("1.2.3", "K1", 0)).
        final ThumbnailDescriptorBuilder builder =
                new ThumbnailDescriptorBuilder(ImageKey.of(new PersistentImageId(seriesUid, first.getLabel(), 0)));
        builder.setThumbnailType(ThumbnailDescriptor.ThumbnailType.KEY_IMAGES);
        return builder.build();
    }

    @Override
    public ImmutableList<ThumbnailDescriptor> getDescriptors() {
        // When the current state has no descriptor, an empty list is returned.
        final Optional<ThumbnailDescriptor> descriptor = currentState().getThumbnailDescriptor();
        return descriptor.isPresent() ? ImmutableList.of(descriptor.get()) : ImmutableList.<ThumbnailDescriptor>of();
    }

    /**
     * The thumbnail is delivered to the listener once rendered, so this always answers absent.
     */
    @Override
    public Optional<Thumbnail> getThumbnail(final ImageKey key) {
        // The request goes to whichever state is current; the key is not used.
        currentState().requestThumbnail();
        return Optional.absent();
    }

    @Override
    public void updateThumbnail(final ImageKey key, final int step) {
        // The key is ignored here too; only the step reaches the state.
        currentState().requestStack(step);
    }

    @Override
    public ImmutableMap<ImageKey, PersistentImageId> getSelectedImages() {
        // The image ids come from the current state, not from addSelectedImages.
        return currentState().getImageIdMap();
    }

    /**
     * The key images are fixed by the presentation states, so a change of the selected images
     * leaves them as they are.
     */
    @Override
    public void addSelectedImages(final ImmutableMap<PersistentImageId, ImageGeometry> images) {
    }

    @Override
    public void removeSelectedImages(final ImmutableMap<PersistentImageId, ImageGeometry> images) {
    }

    @Override
    public void reset() {
        // Only the constructor installs the initial request state, so after reset no code in this
        // class moves the machine out of the passive state.
        stateMachine.transition(PassiveLoadState.INSTANCE);
    }

    private KeyImageGeneratorState currentState() {
        return stateMachine.getState();
    }
}
