package Viewer.Gui.Mainframe;

import static com.google.common.base.Preconditions.checkNotNull;

import GuiUtilities.Event.EventQueueUtilities;

import Viewer.Event.MainframeNotifyEvent;
import Viewer.Layout.StudyOrderId;
import Viewer.StudyInfo.ImageAvailabilityStatus;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.ReferencedSeriesSet;
import Viewer.StudyInfo.Study;
import Viewer.StudyInfo.StudyChangeListener;
import Viewer.StudyInfo.StudyRecord;
import Viewer.StudyInfo.StudyRegistry;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.syrobex.viewer.datasource.SeriesSource;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Manages the current loading status of DICOM images and series. See
 * {@link ImageAvailabilityStatus} for a detailed list of possible statuses.
 */
public class ImageAvailabilityTracker
{
	/** Listener to forward status updates to. */
	private final AvailabilityListener statusListener;

	/** A registry of locally loaded studies. */
	private final StudyRegistry localStudyCache;

	/** The series set used to look up series and studies. */
	private final ReferencedSeriesSet studyInfoStore;

	/** A set of study uids which are being retrieved. */
	private final Set<String> retrievingUids;

	/** A set of study uids which caused an error on retrieve. */
	private final Set<String> errorUids;

	/** A map of series uids to their last known status. */
	private final Map<String, ImageAvailabilityStatus> statusByImageUid;

	/**
	 * Creates an instance which tracks updates for all series info in the given
	 * {@link ViewingFrame} instance and publishes any availability status change
	 * to it.
	 *
	 * @param frame
	 */
	public ImageAvailabilityTracker(ViewingFrame frame)
	{
		// Wires in a registry whose listener fires a MainframeNotifyEvent on the frame each time a
		// locally registered study changes.
		this(frame.getViewerSession().getStudyInfo(), new ImageAvailabilityPublisher(frame),
			new StudyRegistry(createStudyListener(frame)));
	}

	public ImageAvailabilityTracker(ReferencedSeriesSet studyInfo, AvailabilityListener listener,
		StudyRegistry localStudyCache)
	{
		// All tracking state starts empty, and the three collaborators must be non-null.
		this.retrievingUids = Sets.newHashSet();
		this.errorUids = Sets.newHashSet();
		this.statusByImageUid = Maps.newHashMap();
		this.studyInfoStore = checkNotNull(studyInfo);
		this.statusListener = checkNotNull(listener);
		this.localStudyCache = checkNotNull(localStudyCache);
	}

	/**
	 * Returns the {@link StudyRegistry} that holds locally loaded studies.
	 */
	public StudyRegistry getLocalStudyCache()
	{
		ensureEventThread();
		return this.localStudyCache;
	}

	/**
	 * Registers the given {@link StudyRecord} instance in the local registry and
	 * publishes its status.
	 */
	public void addStudy(StudyRecord study)
	{
		this.localStudyCache.addStudy(study);
		// The study is registered before publishing so that publishStatus can find it in the local
		// registry and report it as OFFLINE.
		publishStatus(study.getStudyUid());
	}

	/**
	 * Removes the study with the given {@code studyUid} from the local registry
	 * and publishes its status.
	 *
	 * @param studyUid
	 */
	public void removeStudy(String studyUid)
	{
		this.localStudyCache.removeStudy(studyUid);
		// The study is removed before publishing, so the local registry no longer supplies
		// OFFLINE. If the series set does not know the study either, publishStatus finds no target
		// and nothing is sent.
		publishStatus(studyUid);
	}

	/**
	 * Informs the tracker that the series belonging to the study {@code studyUid}
	 * are in the process of retrieving.
	 */
	public void markRetrieving(String studyUid)
	{
		ensureEventThread();
		checkNotNull(studyUid);
		// A uid leaves the error set when it starts retrieving, and markError does the reverse, so
		// these calls keep a uid in at most one of the two sets.
		this.retrievingUids.add(studyUid);
		this.errorUids.remove(studyUid);
		publishStatus(studyUid);
	}

	/**
	 * Informs the tracker that the series belonging to the study {@code studyUid}
	 * had a problem loading.
	 */
	public void markError(String studyUid)
	{
		ensureEventThread();
		checkNotNull(studyUid);
		this.retrievingUids.remove(studyUid);
		this.errorUids.add(studyUid);
		publishStatus(studyUid);
	}

	/**
	 * Informs the tracker that no retrieving or error status should be applied to
	 * the study with the {@code studyUid} uid that has been retrieving.
	 */
	public void clearStatus(String studyUid)
	{
		ensureEventThread();
		checkNotNull(studyUid);
		this.retrievingUids.remove(studyUid);
		this.errorUids.remove(studyUid);
		publishStatus(studyUid);
	}

	/**
	 * Returns the {@link ImageAvailabilityStatus} for the given study uid. Uses
	 * locally loaded status to override known status. See
	 * {@link #computeStatus(String)} for more details.
	 */
	public ImageAvailabilityStatus getAvailabilityStatus(String studyUid)
	{
		ensureEventThread();
		checkNotNull(studyUid);
		// Precedence is retrieving, then error, then local registry, then the per-series
		// computation. For example, a locally registered study that is also marked retrieving
		// reports RETRIEVING.
		if (this.retrievingUids.contains(studyUid))
		{
			return ImageAvailabilityStatus.RETRIEVING;
		}
		if (this.errorUids.contains(studyUid))
		{
			return ImageAvailabilityStatus.ERROR_RETRIEVING;
		}
		if (this.localStudyCache.containsStudy(studyUid))
		{
			return ImageAvailabilityStatus.OFFLINE;
		}
		return computeStatus(studyUid);
	}

	/**
	 * Resets this tracker, including the local studies.
	 */
	public void reset()
	{
		// Nothing is published here, so listeners keep the last status they received until the
		// next change.
		this.localStudyCache.clear();
		this.retrievingUids.clear();
		this.errorUids.clear();
		this.statusByImageUid.clear();
	}

	/**
	 * Informs the availability tracker that the given series or images within the
	 * collection are not loaded yet.
	 *
	 * @param sources
	 */
	public void markOffline(List<SeriesSource> sources)
	{
		ensureEventThread();
		Collection<Series> seriesToMark = resolveSeries(sources);
		// Sources whose series uid is not in the series set are dropped. The returned uids are
		// deduplicated, so a study with several changed series is published once.
		ImmutableSet<String> studyUids = recordStatus(seriesToMark, ImageAvailabilityStatus.OFFLINE);
		fireStatusChanges(studyUids);
	}

	/**
	 * Informs the availability tracker that the given series are currently
	 * retrieving.
	 */
	public void markSeriesRetrieving(List<Series> series)
	{
		ensureEventThread();
		ImmutableSet<String> studyUids = recordStatus(series, ImageAvailabilityStatus.RETRIEVING);
		fireStatusChanges(studyUids);
	}

	/**
	 * Informs the availability tracker that the given series are currently
	 * available for viewing.
	 *
	 * @param sources
	 */
	public void markStudiesOnline(List<SeriesSource> sources)
	{
		ensureEventThread();
		ImmutableSet<Series> seriesSet = resolveSeries(sources);
		markSeriesOnline(seriesSet);
	}

	/**
	 * Informs the availability tracker that the given series are currently
	 * available for viewing.
	 */
	public void markSeriesOnline(ImmutableSet<Series> seriesSet)
	{
		ImmutableSet<String> studyUids = recordStatus(seriesSet, ImageAvailabilityStatus.ONLINE);
		fireStatusChanges(studyUids);
	}

	/**
	 * Send status updates for the given set of study uids.
	 *
	 * @param studyUids
	 */
	private void fireStatusChanges(ImmutableSet<String> studyUids)
	{
		for (String studyUid : studyUids)
		{
			publishStatus(studyUid);
		}
	}

	/**
	 * Store new series statuses in the tracker. Information about the new status can
	 * be queried via {@link #getAvailabilityStatus(String)}.
	 *
	 * @param series
	 *            The series that need to be marked with a status.
	 * @param status
	 *            The new status of the series.
	 */
	private ImmutableSet<String> recordStatus(Collection<Series> series, ImageAvailabilityStatus status)
	{
		ImmutableSet.Builder<String> studyUids = ImmutableSet.builder();
		for (Series seriesItem : series)
		{
			studyUids.add(seriesItem.getStudy().getStudyInstanceUid());
			// Status is keyed by series uid. A later mark overwrites the earlier one, and entries
			// stay until reset.
			this.statusByImageUid.put(seriesItem.getSeriesInstanceUid(), status);
		}
		return studyUids.build();
	}

	/**
	 * Returns a set of the {@link Series} from {@code SeriesSource} if
	 * they are found in the {@link ReferencedSeriesSet}.
	 */
	private ImmutableSet<Series> resolveSeries(List<SeriesSource> sources)
	{
		ImmutableSet.Builder<Series> seriesSet = ImmutableSet.builder();
		for (SeriesSource source : sources)
		{
			String seriesUid = source.getSeriesInstanceUid();
			Series seriesItem = this.studyInfoStore.getSeries(seriesUid);
			if (seriesItem != null)
			{
				seriesSet.add(seriesItem);
			}
		}
		return seriesSet.build();
	}

	/**
	 * Computes the status for the {@link Study} with the given {@code studyUid}.
	 * This compares the status for each of the Study's Series to determine if a
	 * study status represents the series statuses. If any series are retrieving,
	 * then the entire study is retrieving. Otherwise, if any series is
	 * {@link ImageAvailabilityStatus#OFFLINE} then the entire study is marked as
	 * offline. If all series are {@link ImageAvailabilityStatus#ONLINE} then the
	 * entire study is marked as online.
	 */
	private ImageAvailabilityStatus computeStatus(String studyUid)
	{
		Study study = this.studyInfoStore.getStudy(studyUid);
		if (study == null)
		{
			return ImageAvailabilityStatus.UNKNOWN;
		}
		Set<ImageAvailabilityStatus> statuses = Sets.newHashSet();
		for (Series series : study.getSeriesList())
		{
			// A series never marked yields null, and that null is added to the set as a value of
			// its own. So {ONLINE, null} is two entries and the study comes out UNKNOWN. A study
			// with no series gives an empty set and also comes out UNKNOWN.
			statuses.add(this.statusByImageUid.get(series.getSeriesInstanceUid()));
		}
		if (statuses.contains(ImageAvailabilityStatus.RETRIEVING))
		{
			return ImageAvailabilityStatus.RETRIEVING;
		}
		if (statuses.contains(ImageAvailabilityStatus.OFFLINE))
		{
			return ImageAvailabilityStatus.OFFLINE;
		}
		// A size of 1 together with ONLINE means every series is ONLINE. ERROR_RETRIEVING is never
		// recorded per series, only through the error set.
		if (statuses.contains(ImageAvailabilityStatus.ONLINE) && statuses.size() == 1)
		{
			return ImageAvailabilityStatus.ONLINE;
		}
		return ImageAvailabilityStatus.UNKNOWN;
	}

	/**
	 * The series set is checked before the local registry. Null means the study is in neither, and
	 * no update is sent.
	 */
	private StudyOrderId findStudyTarget(String studyUid)
	{
		// Find the study which is currently being targeted
		Study study = this.studyInfoStore.getStudy(studyUid);
		if (study != null)
		{
			return new StudyOrderId(study);
		}
		else
		{
			// No entry found, look in the local studies
			StudyRecord activeStudy = this.localStudyCache.getStudy(studyUid);
			if (activeStudy != null)
			{
				return activeStudy.toLayoutInfo();
			}
		}
		return null;
	}

	/**
	 * Builds a {@link StudyChangeListener} that fires a
	 * {@link MainframeNotifyEvent} on the given {@link ViewingFrame} whenever a
	 * study changes.
	 *
	 * @param frame
	 */
	private static StudyChangeListener createStudyListener(final ViewingFrame frame)
	{
		return new StudyChangeListener()
		{
			@Override
			public void onStudyChanged(String studyUid)
			{
				frame.fireEvent(new MainframeNotifyEvent(frame));
			}
		};
	}

	private void publishStatus(String studyUid)
	{
		// Find the study which is currently being targeted
		StudyOrderId activeStudy = findStudyTarget(studyUid);
		// For a study that can't be located, neither the frame event nor the status manager update
		// happens.
		if (activeStudy == null)
		{
			return;
		}
		ImageAvailabilityStatus status = getAvailabilityStatus(studyUid);
		this.statusListener.updateStatus(activeStudy, status);
	}

	/**
	 * Builds a map of the viewer image availability status to the pacs image
	 * availability status used by PRT.
	 */
	static Map<ImageAvailabilityStatus, com.syrobex.worklist.integration.ImageAvailabilityStatus> buildStatusMapping()
	{
		// ImmutableMap.of rejects duplicate keys, so each viewer status appears exactly once in
		// this mapping.
		return ImmutableMap.of(//
			ImageAvailabilityStatus.ERROR_RETRIEVING, com.syrobex.worklist.integration.ImageAvailabilityStatus.ERROR, //
			ImageAvailabilityStatus.ONLINE, com.syrobex.worklist.integration.ImageAvailabilityStatus.ONLINE, //
			ImageAvailabilityStatus.OFFLINE, com.syrobex.worklist.integration.ImageAvailabilityStatus.OFFLINE, //
			ImageAvailabilityStatus.RETRIEVING, com.syrobex.worklist.integration.ImageAvailabilityStatus.RETRIEVING, //
			ImageAvailabilityStatus.UNKNOWN, com.syrobex.worklist.integration.ImageAvailabilityStatus.UNKNOWN //
		);
	}

	/**
	 * The tracking sets and map are plain hash collections with no locking, so the guarded methods
	 * rely on this thread check to serialize access.
	 */
	private static void ensureEventThread()
	{
		EventQueueUtilities.ensureEventDispatcherThread();
	}
}
