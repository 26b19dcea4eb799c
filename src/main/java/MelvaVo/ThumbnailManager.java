/*
 * Keeps one SliceThumbnailController per image dataset of a series, keyed by each dataset's
 * persistent image id, and serves thumbnail descriptors and images from them. At construction it
 * registers two listeners on the dispatcher and creates a controller for every current dataset,
 * restoring a saved image where the map has one for that key. A StringListEvent for this series
 * either adds controllers for new datasets or passes its values to every controller. A
 * StudySelectionEvent resets one controller's cursor. dispose unregisters both listeners and
 * disposes the controllers.
 */
package MelvaVo;

import GuiUtilities.Event.EventDispatcher;
import GuiUtilities.Event.EventListener;
import GuiUtilities.Event.EventQueueUtilities;

import Viewer.Event.StringListEvent;
import Viewer.Event.StudySelectionEvent;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageDatasets;
import Viewer.StudyInfo.Series;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableList.Builder;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.viewer.thumbnails.provider.ColourMapSettings;
import com.syrobex.viewer.thumbnails.provider.ImageKey;
import com.syrobex.viewer.thumbnails.provider.Thumbnail;
import com.syrobex.viewer.thumbnails.provider.ThumbnailDescriptor;
import com.syrobex.viewer.thumbnails.provider.ThumbnailListener;
import com.syrobex.viewer.thumbnails.provider.ThumbnailUtils;

import java.util.EventObject;
import java.util.Map;

public class ThumbnailManager
{
	final Series study;
	private final ColourMapSettings thumbnailProvider;
	private final ThumbnailListener thumbnailFactory;
	private final EventDispatcher eventDispatcher;
	private final EventListener studyListener;
	private final EventListener imageListener;
	/**
	 * This is a linked map, so getThumbnails returns descriptors in dataset order at creation,
	 * with controllers added later appended at the end.
	 */
	final Map<ImageKey, SliceThumbnailController> thumbnailsByKey = Maps.newLinkedHashMap();

	public ThumbnailManager(Series study, ColourMapSettings thumbnailProvider, ThumbnailListener thumbnailFactory, EventDispatcher eventDispatcher,
		ImmutableMap<ImageKey, PersistentImageId> restoredImages)
	{
		// The series must already have a reader, otherwise an IllegalStateException is thrown
		// before any listener is registered.
		Preconditions.checkState(study.hasSeriesReader());
		this.study = Preconditions.checkNotNull(study);
		this.thumbnailProvider = Preconditions.checkNotNull(thumbnailProvider);
		this.thumbnailFactory = Preconditions.checkNotNull(thumbnailFactory);
		this.eventDispatcher = Preconditions.checkNotNull(eventDispatcher);
		studyListener = createStudyListener();
		eventDispatcher.addListener(StringListEvent.class, studyListener);
		imageListener = createImageListener();
		eventDispatcher.addListener(StudySelectionEvent.class, imageListener);
		initThumbnails(restoredImages);
	}

	private EventListener createStudyListener()
	{
		return new EventListener()
		{
			@Override
			public void eventReceived(EventObject eventObject)
			{
				StringListEvent event = (StringListEvent) eventObject;
				// Only events whose series instance UID equals this series' instance UID are
				// handled.
				if (!matchesStudy(event))
				{
					return;
				}

				refresh(event.getValues());
			}

			private boolean matchesStudy(StringListEvent event)
			{
				return event.getSeriesInstanceUid().equals(study.getSeriesInstanceUid());
			}
		};
	}

	private void refresh(ImmutableList<String> abstractions)
	{
		// refresh and the public accessors below all require the event dispatch thread, since the
		// map is not synchronized.
		EventQueueUtilities.ensureEventDispatcherThread();
		// When any dataset was new, the listener gets onStarted, and on this refresh the event's
		// values are not passed to the existing controllers.
		if (addMissingThumbnails())
		{
			thumbnailFactory.onStarted();
			return;
		}
		for (SliceThumbnailController controller : thumbnailsByKey.values())
		{
			controller.onImagesChanged(abstractions);
		}
	}

	private boolean addMissingThumbnails()
	{
		boolean addedNewImages = false;
		for (ImageDataset dataset : ThumbnailUtils.datasetsOf(study))
		{
			ImageKey key = keyOf(dataset);
			// Datasets that are already known keep their controller, while new ones start with no
			// restored image.
			if (!thumbnailsByKey.containsKey(key))
			{
				thumbnailsByKey.put(key, createThumbnail(key, dataset, Optional.<ImageId> absent()));
				addedNewImages = true;
			}
		}
		return addedNewImages;
	}

	private EventListener createImageListener()
	{
		return new EventListener()
		{
			@Override
			public void eventReceived(EventObject eventObject)
			{
				StudySelectionEvent event = (StudySelectionEvent) eventObject;
				// The dataset is looked up by the selected study's series number, and a key with
				// no controller is ignored.
				ImageKey key = keyOf(study.getDataset(event.getStudy().getSeriesNumber()));
				SliceThumbnailController controller = thumbnailsByKey.get(key);
				if (controller == null)
				{
					return;
				}
				controller.resetCursor();
			}
		};
	}

	private void initThumbnails(ImmutableMap<ImageKey, PersistentImageId> restoredImages)
	{
		for (ImageDataset dataset : ThumbnailUtils.datasetsOf(study))
		{
			ImageKey key = keyOf(dataset);
			// Optional.fromNullable turns a null result from findImage into absent, so that
			// controller starts without a restored image.
			Optional<ImageId> restoredId = Optional.fromNullable(findImage(restoredImages.get(key), dataset));
			thumbnailsByKey.put(key, createThumbnail(key, dataset, restoredId));
		}
	}

	private static ImageId findImage(PersistentImageId persistentId, ImageDataset dataset)
	{
		return dataset.getSeriesHeader().findImageId(persistentId);
	}

	private SliceThumbnailController createThumbnail(ImageKey key, ImageDataset dataset, Optional<ImageId> restored)
	{
		return new SliceThumbnailController(key, dataset, restored, thumbnailProvider, thumbnailFactory);
	}

	/**
	 * The same key function is used when building, extending and looking up controllers, so all
	 * three agree on which dataset a key means.
	 */
	static ImageKey keyOf(ImageDataset dataset)
	{
		return ImageKey.of(ImageDatasets.persistentIdOf(dataset));
	}

	public ImmutableList<ThumbnailDescriptor> getThumbnails()
	{
		EventQueueUtilities.ensureEventDispatcherThread();
		Builder<ThumbnailDescriptor> builder = ImmutableList.builder();
		for (SliceThumbnailController controller : thumbnailsByKey.values())
		{
			builder.add(controller.createDescriptor());
		}
		return builder.build();
	}

	public Optional<Thumbnail> getThumbnailImage(ImageKey key)
	{
		EventQueueUtilities.ensureEventDispatcherThread();
		// An unknown key throws IllegalStateException rather than returning absent.
		Preconditions.checkState(thumbnailsByKey.containsKey(key));
		return thumbnailsByKey.get(key).createThumbnail();
	}

	public void setImageIndex(ImageKey key, int imageIndex)
	{
		EventQueueUtilities.ensureEventDispatcherThread();
		// As in getThumbnailImage, an unknown key throws IllegalStateException. The index is
		// handed to the controller as given.
		Preconditions.checkState(thumbnailsByKey.containsKey(key));
		thumbnailsByKey.get(key).setSliceIndex(imageIndex);
	}

	public void dispose()
	{
		// Listeners are removed right away on the calling thread, while disposing the controllers
		// goes through EventQueueUtilities.invokeNowOrLater.
		eventDispatcher.removeListener(StringListEvent.class, studyListener);
		eventDispatcher.removeListener(StudySelectionEvent.class, imageListener);
		EventQueueUtilities.invokeNowOrLater(new Runnable()
		{
			@Override
			public void run()
			{
				for (SliceThumbnailController controller : thumbnailsByKey.values())
				{
					controller.dispose();
				}
			}
		});
	}
}
