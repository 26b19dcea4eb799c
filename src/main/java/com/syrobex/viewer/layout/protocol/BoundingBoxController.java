package com.syrobex.viewer.layout.protocol;

import GuiUtilities.Event.EventDispatcher;
import GuiUtilities.Event.EventListener;
import GuiUtilities.Event.EventQueueUtilities;

import Viewer.Event.StringSourceEvent;
import Viewer.Imaging.Dataset.DatasetListener;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageUpdateEvent;
import Viewer.Imaging.Dataset.ImageUpdateReason;
import Viewer.StudyInfo.SeriesKey;
import Viewer.StudyInfo.SeriesSet;
import Viewer.StudyInfo.Series;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.viewer.dicomstorage.BoundingBoxProcessor.BoundingBoxSelectionStrategyId;

import java.util.EventObject;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps bounding boxes of loaded series up to date and tells registered listeners when one
 * changes. Once registerSeriesLoadListener is called, each StringSourceEvent's text is taken as a
 * series UID, and that series' bounding-box datasets get a dataset listener and are checked at
 * once. A dataset without a valid selection strategy gets a forced update and a notification as
 * soon as its current image is loaded or at least MINIMUM_IMAGE_QUALITY complete. A dataset that
 * already has one is recomputed when a QUALITY_REACHED update arrives for its current image.
 * Listeners are weak keys, so callers must keep them referenced.
 */
public class BoundingBoxController {
	
	/**
	 * Completion fraction of the current image at which a box is computed without waiting for full
	 * quality; a completion of 0.25 does not qualify, while 0.3 does.
	 */
	static final double MINIMUM_IMAGE_QUALITY = 0.3;
	
	public interface BoundingBoxUpdateListener{	
		void boundingBoxUpdated(SeriesKey seriesKey);
	}
	
	/**
	 * Seam for the box computation; the public constructor supplies one that forces
	 * FitToViewportUtilities to recompute the box.
	 */
	@VisibleForTesting
	interface BoundingBoxUpdater {
		void updateBoundingBox(ImageDataset dataset);
	}
	
	private final SeriesSet mSeriesSet;
	private final EventDispatcher mEventDispatcher;
	private final BoundingBoxUpdater mBoundingBoxUpdater;
	private final EventListener mSeriesLoadListener;
	/**
	 * WeakHashMap keys with null values act as a weak set: a listener no longer referenced
	 * elsewhere can disappear without being removed.
	 */
	final Map<BoundingBoxUpdateListener, Object> mBoundingBoxUpdateListeners;
	
	public BoundingBoxController(SeriesSet seriesSet, EventDispatcher eventDispatcher) {
		this(seriesSet, eventDispatcher, createDefaultBoundingBoxUpdater());
	}
	
	@VisibleForTesting
	BoundingBoxController(SeriesSet seriesSet, EventDispatcher eventDispatcher, BoundingBoxUpdater boundingBoxUpdater) {
		mSeriesSet = Preconditions.checkNotNull(seriesSet);
		mEventDispatcher = Preconditions.checkNotNull(eventDispatcher);
		mBoundingBoxUpdater = Preconditions.checkNotNull(boundingBoxUpdater);
		mSeriesLoadListener = createSeriesLoadListener();
		mBoundingBoxUpdateListeners = new WeakHashMap<>();
	}
	
	/**
	 * Must be called on the event dispatch thread, as must removal; adding the same listener twice
	 * leaves one entry.
	 */
	public void addWeakBoundingBoxListener(BoundingBoxUpdateListener theListener) {
		EventQueueUtilities.ensureEventDispatcherThread();
		Preconditions.checkNotNull(theListener);
		mBoundingBoxUpdateListeners.put(theListener, null);
	}
	
	public void removeWeakBoundingBoxListener(BoundingBoxUpdateListener theListener) {
		EventQueueUtilities.ensureEventDispatcherThread();
		Preconditions.checkNotNull(theListener);
		mBoundingBoxUpdateListeners.remove(theListener);
	}

	/**
	 * Iterates the weak listener keys inside a Runnable given to
	 * EventQueueUtilities.invokeNowOrLater, calling each listener with the same series key.
	 */
	private void notifyUpdateListeners(final SeriesKey seriesKey) {
		EventQueueUtilities.invokeNowOrLater(new Runnable(){
        	@Override
			public void run() {
				for(Iterator<BoundingBoxUpdateListener> it = mBoundingBoxUpdateListeners.keySet().iterator(); it.hasNext(); ){
					BoundingBoxUpdateListener boundingBoxUpdateList = it.next();
					boundingBoxUpdateList.boundingBoxUpdated(seriesKey);
				}
			}
		});
	}
	
	public void registerSeriesLoadListener() {
		mEventDispatcher.addListener(StringSourceEvent.class, mSeriesLoadListener);
	}
	
	public void unregisterSeriesLoadListener() {
		mEventDispatcher.removeListener(StringSourceEvent.class, mSeriesLoadListener);
	}
	
	private static BoundingBoxSelectionStrategyId getBoundingBoxStrategyId(ImageDataset dataset) {
		return dataset.getRenderState().getSelectionStrategy(dataset.getCurrentImage());
	}
	
	private EventListener createSeriesLoadListener() {
		return new EventListener() {
			@Override
			public void eventReceived(EventObject event) {
				StringSourceEvent ssEvent = (StringSourceEvent) event;
				addDatasetUpdateListener(ssEvent.getText());
			}
		};
	}

	/**
	 * Ignores unknown UIDs; the finally block releases the series view reference even if attaching
	 * or handling a dataset throws.
	 */
	final void addDatasetUpdateListener(String seriesUID) {
		Series series = mSeriesSet.getSeries(seriesUID);
		if( series == null) {
			return;
		}
		try {
			for( ImageDataset dataset: RealizedStepUtils.getDatasets(series)) {
				// Skip datasets that do not carry bounding box information.
				if( !FitToViewportUtilities.isBoundingBoxDataset( dataset)) {
					continue;
				}
				dataset.getListeners().addListener( createDatasetUpdateListener(dataset));
				handleLoadedDataset(dataset);
			}
		} finally {
			series.releaseViewReference();
		}
	}

	/**
	 * Runs once per dataset right after its listener is attached, so an image that was already
	 * loaded before the listener existed is still handled.
	 */
	private void handleLoadedDataset(ImageDataset dataset) {
		if( hasBoundingBox(dataset)) {
			notifyUpdateListeners(dataset.getSeriesKey());
		} else if( isImageQualityReached(dataset) || hasRequiredMinimumImageQuality(dataset)) {
			updateBoundingBoxAndNotifyListeners(dataset);
		}
	}

	private static boolean isImageQualityReached(ImageDataset dataset) {
		return dataset.isImageLoaded(dataset.getCurrentImage());
	}

	private DatasetListener createDatasetUpdateListener(final ImageDataset dataset) {
		return new DatasetListener() {
			@Override
			public void updateImage(ImageUpdateEvent event) {
				if( !dataset.getCurrentImage().equals( event.getImageId())) {
					return; // no need to handle updates for images we are not displaying
				}
				boolean qualityReached = event.getAction() == ImageUpdateReason.QUALITY_REACHED;
				handleImageUpdate(dataset, qualityReached);
			}

			// ----- Unimplemented callbacks -----
			@Override
			public void readerError(Throwable t) {
			}
			@Override
			public void datasetExpectedImagesReceivedStatusChanged() {
			}
			@Override
			public void datasetCompletelyViewed() {
			}
			@Override
			public void imageViewed(ImageId imageId, boolean viewedComplete) {
			}
		};
	}

	/**
	 * With a box present, only a QUALITY_REACHED update recomputes it, and listeners are not
	 * notified. Without one, the box is computed and listeners notified on quality reached or once
	 * completion reaches MINIMUM_IMAGE_QUALITY, so later partial updates repeat this until a valid
	 * strategy exists.
	 */
	final void handleImageUpdate(ImageDataset dataset, boolean qualityReached) {
		if( hasBoundingBox( dataset)) {
			if( qualityReached) { // ensure we have the best bounding box based on the full quality image
				mBoundingBoxUpdater.updateBoundingBox(dataset);
			}
		} else if( qualityReached || hasRequiredMinimumImageQuality( dataset)) {
			updateBoundingBoxAndNotifyListeners(dataset);
		}
	}

	/**
	 * A box counts as present when the render state holds a valid selection strategy for the
	 * current image.
	 */
	private static boolean hasBoundingBox(ImageDataset dataset) {
		BoundingBoxSelectionStrategyId strategyId = getBoundingBoxStrategyId(dataset);
		return BoundingBoxSelectionStrategyId.isValid(strategyId);
	}
	
	private static boolean hasRequiredMinimumImageQuality(ImageDataset dataset) {
		return dataset.getImageCompletion(dataset.getCurrentImage()) >= MINIMUM_IMAGE_QUALITY;
	}

	private void updateBoundingBoxAndNotifyListeners(ImageDataset dataset) {
		mBoundingBoxUpdater.updateBoundingBox(dataset);
		notifyUpdateListeners( dataset.getSeriesKey());
	}

	private static BoundingBoxUpdater createDefaultBoundingBoxUpdater() {
		return new BoundingBoxUpdater() {
			@Override
			public void updateBoundingBox(ImageDataset dataset) {
				FitToViewportUtilities.forceUpdateOfBoundingBox(dataset);
			}
		};
	}
}
