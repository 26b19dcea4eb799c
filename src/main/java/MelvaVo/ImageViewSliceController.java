package MelvaVo;

import GuiUtilities.Event.EventListener;

import Viewer.Event.ImageViewEvent;
import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.ViewingArea.ImageNavigator;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.ImageViewListener;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.VolumeImageBuffer;
import Viewer.Imaging.SliceDisplay.FrameRateElement;
import Viewer.Imaging.SliceDisplay.ImageStack;
import Viewer.Imaging.SliceDisplay.StackPosition;
import Viewer.Util.LogicalModality;
import Viewer.Util.ModalityRegistry;
import Viewer.Util.RealtimeRequest;
import Viewer.Util.RealtimeRequestManager;
import Viewer.Util.ValueSource;
import Viewer.Util.ViewerServiceHub;

import com.google.common.collect.Lists;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.tools.lib.concurrent.Cancellable;

import java.util.EventObject;
import java.util.List;

/**
 * Binds an image view to a cine model.
 * 
 * Passes slice position changes and image load times of the view on to the bound model and pre-loads requested images.
 * 
 */
public class ImageViewSliceController implements CineView{
	/** Executor running the image pre-load tasks. */
	private static final BoundedExecutor executor = new BoundedExecutor(2);

	/** The view this controller drives. */
	final ImageView imageView;

	/** Model notified of position changes and frame delays; null until bound. */
	CineModel slider;

	/**
	 * Kept so refresh can remove the same instance that the constructor registered.
	 */
	private final EventListener eventListener;
	private final AbstractMainframe mainframe;
	private final ImageViewListener viewListener;

	/** Realtime request held between previousSlice and reset. */
	private RealtimeRequest linkSubscription = null;
	/**
	 * Handles of the pre-loads from the latest setSlices call; null until the first call.
	 */
	private List<Cancellable> loadTasks;

	private ImageView displayView;

	/**
	 * Construct a controller for the given image view.
	 * 
	 * @param anchor
	 *            is the image view.
	 */
	public ImageViewSliceController(ImageView anchor) {
		// This is the view we are controlling playback and position for.
		imageView = anchor;

		// This is the model we use to drive the seekbar ui.
		slider = null;

		// Listen for image view events.
		eventListener = createEventListener();
		// Refresh removes this listener through this same mainframe.
		mainframe = imageView.getMainframe();
		mainframe.addListener(ImageViewEvent.class, eventListener);

		// Listen for updates to the view.
		viewListener = createViewListener();
		imageView.addPaintListener(viewListener);
	}

	@Override
	public void bind(CineModel timeSlider) {
		// Replaces any earlier model. Both listeners read this field on every event, so the new
		// model gets the next event.
		slider = timeSlider;
	}

	@Override
	public void refresh() {
		// Listeners are removed here and never re-added, so after refresh this controller gets no
		// further events.
		mainframe.removeListener(ImageViewEvent.class, eventListener);

		imageView.removePaintListener(viewListener);

		// Forget the pending pre-loads.
		if (loadTasks != null)
			loadTasks.clear();
	}

	@Override
	public boolean isAtFirst() {
		return imageView.getSliceDisplay().hasValidImage();
	}

	@Override
	public boolean isAtLast() {
		return imageView.isDisplayable();
	}

	@Override
	public boolean canPlay() {
		return imageView.isRepaintPending();
	}

	@Override
	public StackPosition getCurrentSlice() {
		return imageView.getImageSelection();
	}

	@Override
	public boolean containsSlice(StackPosition b) {
		return imageView.getSliceState().getSortedImages().isValidPosition(b);
	}
	
	@Override
	public int getSliceCount() {
		return imageView.getSliceState().getSortedImages().size();
	}

	@Override
	public void showSlice(StackPosition b, ImageNavigator.Originator originator) {
		ImageNavigator.scrollToPosition(imageView, b, originator);
	}


	@Override
	public void setViewState(ValueSource state) {
		imageView.getSliceDisplay().getOverlay().putValueSource(FrameRateElement.FRAME_RATE_KEY, state);
	}

	@Override
	public void setInteractive(boolean interactive) {
		if (getViewingArea() != null)
			getViewingArea().setSuppressed(interactive);
	}

	@Override
	public void nextSlice() {
		if (getViewingArea() != null)
			getViewingArea().releaseViews();
	}

	/**
	 * May return null. Callers check first and then fetch it again for the call.
	 */
	private ViewingArea getViewingArea() {
		return imageView.getViewingArea().getViewingArea();
	}

	/**
	 * Create a listener to map position change events to slider.
	 * 
	 * @return a new listener instance.
	 */
	private EventListener<EventObject> createEventListener() {
		// The listener sits on the mainframe and gets events from any source there. Only this
		// view's events, and only once its slice display is ready, move the slider.
		return new EventListener<EventObject>() {

			/**
			 * Set slider position to given event.
			 * 
			 * @param event
			 *            defines new position.
			 */
			@Override
			public void eventReceived(EventObject event) {
				// If no slider to update we are done.
				if (slider == null) {
					return;
				// If event came from different source we are done.
				} else if (event.getSource() != imageView) {
					return;
				// If not ready to display we are done.
				} else if (!imageView.getSliceDisplay().hasValidImage()) {
					return;
				// The view has displayed, get current index and move slider to match.
				} else {
					// The slider takes the stack index of the displayed slice, for example 4 for
					// the fifth slice.
					int index = imageView.getSliceDisplay().getCurrentSliceLocation().getIndex();
					slider.setFrameIndex(index);
				}
			}
		};
	}

	/**
	 * Create new instance of paint listener for this view.
	 * 
	 * This passes the load time of each image on to the slider as frame delay.
	 * 
	 * @return a listener instance.
	 */
	private ImageViewListener createViewListener() {
		return new ImageViewListener() {

			/** Indicate that the view has displayed the current image. */
			@Override
			public void onImageDisplayed(ImageView priorImage) {
			}

			/** Indicate that the view has loaded the next image. */
			@Override
			public void onImageLoaded(ImageView source, long time) {
				// Don't update anything until a controller has been bound.
				if (slider == null) {
					return;
				// If the view is ready, pass the load time on as frame delay.
				} else if (source.isDisplayReady()) {
					// Load times reported before the view is display-ready are dropped, not
					// queued.
					slider.setFrameDelay(time);
				}
			}
		};
	}

	/**
	 * A second call while a request is held does nothing. For mammography it also turns background
	 * streaming on, and reset turns it off.
	 */
	@Override
	public void previousSlice() {
		if (linkSubscription != null)
			return;
		RealtimeRequestManager pool = ViewerServiceHub.getInstance().getRealtimeState();
		LogicalModality modality = ModalityRegistry.forModality(imageView.getDataset().getModality());
		if(LogicalModality.MAMMOGRAPHY.equals(modality)){
			ViewerServiceHub.getInstance().getBackgroundStreaming().adjustRealtimeUsers(true);
		}
		// Stored last, so the guard above only blocks calls made after a request exists.
		linkSubscription = pool.createRequest();
	}

	@Override
	public void reset() {
		// Does nothing unless previousSlice created a request, so repeated resets release only
		// once.
		if (linkSubscription == null)
			return;
		ViewerServiceHub.getInstance().getRealtimeState().releaseRequest(linkSubscription);
		LogicalModality modality = ModalityRegistry.forModality(imageView.getDataset().getModality());
		if(LogicalModality.MAMMOGRAPHY.equals(modality)){
			ViewerServiceHub.getInstance().getBackgroundStreaming().adjustRealtimeUsers(false);
		}
		// Cleared so the next previousSlice creates a fresh request.
		linkSubscription = null;
	}

	@Override
	public void setSlices(java.util.List<StackPosition> slices) {
		// Ids follow the order of the given positions. Invalid positions are dropped, so an empty
		// or all-invalid list still cancels earlier pre-loads and schedules none.
		List<ImageId> ids = Lists.newArrayList();
		ImageStack stack = imageView.getSliceState().getSortedImages();
		for (StackPosition slice : slices) {
			// Skip positions outside the stack.
			if (!stack.isValidPosition(slice)) {
				continue;
			}
			ids.add(stack.getImageAt(slice));
		}
		// Cancel before replacing the handles, or the old queued loads could no longer be stopped.
		// Cancel only skips tasks that have not started.
		cancelAll(loadTasks);
		loadTasks = scheduleLoads(imageView.getDataset(), ids);
	}

	private static void cancelAll(List<Cancellable> tasks) {
		// Null before the first setSlices call.
		if (tasks == null) {
			return;
		}
		for (Cancellable task : tasks) {
			task.cancel();
		}
	}

	/**
	 * The executor is static, so pre-loads from every controller share it.
	 */
	private static List<Cancellable> scheduleLoads(ImageDataset dataset, List<ImageId> ids) {
		List<Cancellable> tasks = Lists.newArrayList();
		for (ImageId id : ids) {
			Runnable task = createLoadTask(dataset.getImageState(id));
			Cancellable cancellable = new CancellableRunnable(task);
			tasks.add(cancellable);

			// The cast holds because the object was created as a CancellableRunnable just above.
			executor.execute((CancellableRunnable) cancellable);
		}
		return tasks;
	}

	/**
	 * Runs on an executor thread. A buffer whose metadata reports size 0 stays loaded.
	 */
	private static Runnable createLoadTask(final VolumeImageBuffer task) {
		return new Runnable() {
			@Override
			public void run() {
				// Load the image.
				task.onLoad();

				// Release the image again when its metadata reports a non-zero size.
				if (task.getByteCount() > 0) {
					task.release();
				}
			}
		};
	}
}
