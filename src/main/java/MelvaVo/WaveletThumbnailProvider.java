/*
 * Serves thumbnails for one series by forwarding every ThumbnailSource call to whichever
 * connection state the state machine currently holds. The constructor first creates the machine in
 * the passive state. It then wraps the caller's listener with two runnables that clear the image
 * map view and switch to the empty or no-op state. Next it builds the StateFactory with that
 * wrapped listener, and only then moves to the starting state. reset puts the machine back into
 * the passive state.
 */
package MelvaVo;

import Viewer.StudyInfo.ImageGeometry;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.viewer.thumbnails.PrivilegeChecker;
import com.syrobex.viewer.thumbnails.provider.ColourMapSettings;
import com.syrobex.viewer.thumbnails.provider.ImageKey;
import com.syrobex.viewer.thumbnails.provider.ImageMapView;
import com.syrobex.viewer.thumbnails.provider.InvokerPolicy;
import com.syrobex.viewer.thumbnails.provider.RunnableListeners;
import com.syrobex.viewer.thumbnails.provider.Thumbnail;
import com.syrobex.viewer.thumbnails.provider.ThumbnailDescriptor;
import com.syrobex.viewer.thumbnails.provider.ThumbnailListener;
import com.syrobex.viewer.thumbnails.provider.ThumbnailSource;

/** Implementation of the thumbnail generator using the state machine pattern to determine current behaviour */
public class WaveletThumbnailProvider implements ThumbnailSource {
	private final StateFactory stateFactory;

	/**
	 * Package-visible and shared by the callbacks and every forwarded call; the states receive the
	 * same machine through the factory.
	 */
	final StateMachine<ConnectionState> stateMachine;

	public WaveletThumbnailProvider(InvokerPolicy provider, PrivilegeChecker executor, String seriesName, ImageMapView imageMapView,
			SeriesImageSetFactory receiverFactory, ColourMapSettings settings, ThumbnailListener callbacks,
			SeriesLocator pageStrategy, SeriesImageSourceFactory imageStrategy, TaskScheduler scheduler) {
		// Named with the series name, the machine stays in the passive state until the factory
		// exists.
		stateMachine = StateMachine.create("WaveletThumbnailGenerator:" + seriesName, provider, PassiveState.INSTANCE);
		// The factory, and through it every state, gets the wrapped listener rather than the
		// caller's own.
		ThumbnailListener stateListener = wrapWithCallbacks(provider, imageMapView, callbacks);
		stateFactory = new StateFactory(stateMachine, provider, executor, seriesName, receiverFactory, stateListener, settings,
				pageStrategy, imageStrategy, scheduler);
		// The starting state is entered last, once the factory it depends on has been built.
		stateMachine.transition(stateFactory.createStartingState());
	}

	private ThumbnailListener wrapWithCallbacks(InvokerPolicy provider, final ImageMapView imageMapView, ThumbnailListener callbacks) {
		return RunnableListeners.wrap(callbacks, provider, createReadyCallback(imageMapView), createFailCallback(imageMapView));
	}

	private Runnable createReadyCallback(final ImageMapView imageMapView) {
		return new Runnable() {
			@Override
			public void run() {
				// Clears the view's images before switching the machine to the empty state.
				imageMapView.clear();
				stateMachine.transition(StateFactory.createEmptyState());
			}
		};
	}

	private Runnable createFailCallback(final ImageMapView imageMapView) {
		return new Runnable() {
			@Override
			public void run() {
				// Clears the view the same way, but ends in the state for a series without images.
				imageMapView.clear();
				stateMachine.transition(StateFactory.createNoOpState());
			}
		};
	}

	@Override
	public ImmutableList<ThumbnailDescriptor> getDescriptors() {
		return currentState().getInitialThumbnails();
	}

	@Override
	public Optional<Thumbnail> getThumbnail(ImageKey imageKey) {
		// Only asks the current state to load the key; the result is always absent, so any
		// thumbnail has to be delivered by another path.
		currentState().requestThumbnails(ImmutableSet.of(imageKey));
		return Optional.absent();
	}

	@Override
	public void updateThumbnail(ImageKey imageKey, int offset) {
		currentState().stackThumbnail(imageKey, offset);
	}

	@Override
	public ImmutableMap<ImageKey, PersistentImageId> getSelectedImages() {
		return currentState().getImageIdMap();
	}

	@Override
	public void addSelectedImages(ImmutableMap<PersistentImageId, ImageGeometry> newStudyInfoSet) {
		currentState().onStudyInfoUpdated(newStudyInfoSet);
	}

	@Override
	public void removeSelectedImages(ImmutableMap<PersistentImageId, ImageGeometry> modifiedSelections) {
		currentState().onStudyInfoRemoved(modifiedSelections);
	}

	@Override
	public void reset() {
		// Drops straight back to the passive state without going through the factory.
		this.stateMachine.transition(PassiveState.INSTANCE);
	}

	private ConnectionState currentState() {
		return stateMachine.getState();
	}

}
