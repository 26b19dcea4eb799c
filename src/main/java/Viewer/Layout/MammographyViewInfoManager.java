/*
 * Tracks the mammography studies related to a frame's current study and fills a view-info cache
 * for them. Object and study events rebuild the list of study UIDs and start a fetch through
 * CallableUtilities for studies the cache lacks, with the callback run via the event-thread
 * invoker; workflow flag events and frame closing cancel the pending fetch and clear all state.
 * The cache and its key are replaced when the current study's UID changes.
 */
package Viewer.Layout;

import GuiUtilities.Event.EventListener;

import MelvaVo.SeriesCollectionProvider;

import Viewer.Event.ObjectEvent;
import Viewer.Event.StudyEvent;
import Viewer.Event.WorkflowFlagEvent;
import Viewer.Gui.Mainframe.FrameClosedListener;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.Study;
import Viewer.Util.Log;
import Viewer.Util.LogicalModality;

import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.viewer.layout.protocol.mammography.MammographyViewInfoCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

public class MammographyViewInfoManager {

	/**
	 * One listener instance is registered for three event types so the close callback can remove
	 * it from each.
	 */
	final EventListener<?> overlayListener;
	final ViewingFrame frame;
	private final FrameClosedListener frameCloseListener;
	private final List<String> studyNames = new ArrayList<>();
	private MammographyViewInfoCache viewInfoCache;
	private String cachedStudyKey;
	/**
	 * Starts as NULL_INSTANCE so reset can cancel without a null check; each refresh replaces it.
	 */
	private Cancellable pendingFetch = Cancellable.NULL_INSTANCE;

	public MammographyViewInfoManager(ViewingFrame frame) {
		this.frame = frame;
		overlayListener = createEventListener();
		frame.addListener(ObjectEvent.class, overlayListener);
		frame.addListener(StudyEvent.class, overlayListener);
		frame.addListener(WorkflowFlagEvent.class, overlayListener);
		frameCloseListener = createFrameListener();
		frame.addFrameClosedListener(frameCloseListener);
	}

	public List<String> getStudyNames() {
		// Returns a copy, so callers cannot change the internal list.
		return new ArrayList<>(studyNames);
	}

	public MammographyViewInfoCache getViewInfoCache() {
		return viewInfoCache;
	}

	private EventListener<?> createEventListener() {
		return objectEvent -> {
			if (objectEvent instanceof WorkflowFlagEvent) {
				reset();
			} else {
				// Every event that is not a workflow flag event triggers a full refresh.
				pendingFetch = refresh();
			}
		};
	}

	private FrameClosedListener createFrameListener() {
		return new FrameClosedListener() {

			@Override
			public void frameClosed(ViewingFrame closedFrame) {
				frame.removeListener(ObjectEvent.class, overlayListener);
				frame.removeListener(StudyEvent.class, overlayListener);
				frame.removeListener(WorkflowFlagEvent.class, overlayListener);
				// The listener also removes itself, so it runs at most once for this frame.
				frame.removeFrameClosedListener(this);
				reset();
			}
		};
	}

	final void reset() {
		pendingFetch.cancel();
		studyNames.clear();
		viewInfoCache = null;
		cachedStudyKey = null;
	}

	private Cancellable refresh() {
		Study study = frame.getLayoutManager().getCurrentStudy();
		// A missing or non-mammography current study clears all state and yields a no-op
		// Cancellable. A new study UID discards the old cache and starts an empty one keyed by
		// that UID; the same UID keeps the cache so only missing studies are fetched.
		if (study != null && isMammography(study)) {
			if (!isCurrentStudy(study)) {
				reset();
				viewInfoCache = new MammographyViewInfoCache();
				cachedStudyKey = study.getStudyInstanceUid();
			}
			List<Study> list = findRelatedStudies(frame, study);
			studyNames.clear();
			studyNames.addAll(toStudyKeys(list));
			return fetchMissingStudies(list);
		}
		reset();
		return Cancellable.NULL_INSTANCE;
	}

	private static List<String> toStudyKeys(Collection<Study> list) {
		return list.stream().map(Study::getStudyInstanceUid).collect(Collectors.toList());
	}

	private static boolean isMammography(Study study) {
		return LogicalModality.MAMMOGRAPHY.equals(study.getModality());
	}

	private boolean isCurrentStudy(Study study) {
		return study.getStudyInstanceUid().equals(cachedStudyKey);
	}

	private Cancellable fetchMissingStudies(List<Study> list) {
		// Only studies whose UID is not yet cached are fetched, with all their series; e.g.
		// related A, B, C with A and C cached fetch only B, and nothing missing returns
		// NULL_INSTANCE.
		Collection<String> cachedStudies = viewInfoCache.getCachedStudies();
		Set<Series> allSeries = new HashSet<>();
		Set<Study> missingStudies = new HashSet<>();
		for (Study study : list) {
			if (!cachedStudies.contains(study.getStudyInstanceUid())) {
				missingStudies.add(study);
				allSeries.addAll(study.getSeriesList());
			}
		}
		if (missingStudies.isEmpty()) {
			return Cancellable.NULL_INSTANCE;
		}
		StringBuffer buffer = new StringBuffer();
		missingStudies.forEach(study -> buffer.append("\n " + Study.toDebugString(study)));
		Log.trace("MammographyViewInfoManager: About to fetch the following missing Study info:\n" + buffer.toString());
		return fetchStudies(missingStudies, allSeries);
	}

	/**
	 * Priors come from the layout manager for this study's order id; the current study is appended
	 * before filtering so it is kept in the sorted result.
	 */
	private static List<Study> findRelatedStudies(ViewingFrame frame, Study study) {
		List<Study> list = StudyLayoutManager.getPriorsFor(new StudyOrderId(study), frame);
		List<Study> combined = new ArrayList<>(list);
		combined.add(study);

		// Keeps only mammography studies, including the current one, in Study's natural order.
		return combined.stream()
				.filter(k -> LogicalModality.MAMMOGRAPHY.equals(k.getModality()))
				.sorted()
				.collect(Collectors.toList());
	}

	private Cancellable fetchStudies(Collection<Study> studyList, Collection<Series> series) {
		SeriesCollectionProvider provider = frame.getLayoutManager().getProtocolLayout().getInspector();
		Callable<Void> task = createFetchTask(series, provider);
		// The callback captures the cache instance current at this moment, so a fetch started for
		// an earlier study adds its results to that older cache, not a newer one.
		return CallableUtilities.execute(task, createFetchCallback(studyList, provider, viewInfoCache),
				Invoker.EVENT_THREAD_INVOKER);
	}

	private static Callable<Void> createFetchTask(Collection<Series> series, SeriesCollectionProvider provider) {
		return () -> {
			provider.updateSeries(new ArrayList<Series>(series));
			return null;
		};
	}

	private static CallListener<Void> createFetchCallback(Collection<Study> studyList,
			SeriesCollectionProvider provider, MammographyViewInfoCache cache) {
		// The task returns null, so handleSuccess passes null on; the studies are added to the
		// cache using the provider whose series the task updated.
		return new CallAdapter() {
			@Override
			public void handleSuccess(Object result) {
				addStudies((Void) result);
			}

			public void addStudies(Void input) {
				cache.addNewStudies(studyList, provider);
			}
		};
	}
}
