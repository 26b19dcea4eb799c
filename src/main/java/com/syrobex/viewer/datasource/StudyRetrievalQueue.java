/*
 * Tracks series retrieval requests in two queues: active entries, added by enqueue and kept 30
 * seconds, and pending entries, added by enqueueModels and kept 10 minutes. Each queue stays
 * ordered by timestamp, because a repeated request is removed and appended again with a new time,
 * so expiry and delay computation look only at the head. Expiry runs before lookups and on a
 * single-shot Swing timer that reschedules itself, and each addition or removal is reported to
 * weakly held listeners. The lists carry no locking.
 */
package com.syrobex.viewer.datasource;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Timer;

public class StudyRetrievalQueue {

	public static final boolean LOGGING_ENABLED = true;
	public static final boolean CACHING_ENABLED = true;

	/**
	 * At most one timer is live; scheduleExpiry stops the previous one before starting another.
	 */
	private Timer flushTimer;
	public static final int LONG_TIMEOUT_MS = 1000 * 60 * 10; // 10 mins
	public static final long SHORT_TIMEOUT_MS = 30 * 1000; // 30 seconds
	private LinkedList activeQueue = new LinkedList();
	private LinkedList pendingQueue = new LinkedList();
	/**
	 * Held weakly, so a listener stays registered only while something else references it.
	 */
	private List<WeakReference<RetrievalListener>> listeners = new ArrayList<WeakReference<RetrievalListener>>();

	public void enqueue(final String studyUid, final String seriesUid) {
		final QueueEntry queueEntry = new QueueEntry(studyUid, seriesUid);
		// Remove it if it is in the pending queue, we will be immediately put in the working list
		pendingQueue.remove(queueEntry);
		// An entry already active is moved to the tail with a fresh time and fires nothing; one
		// taken from the pending queue fires no removal event, only this new active one.
		boolean newRequest = !activeQueue.remove(queueEntry);
		activeQueue.add(queueEntry);

		if (newRequest) {
			fireEventOnEdt(true, false, studyUid, seriesUid);
		}
		expireEntries();
		scheduleExpiry();
	}

	/**
	 * Smallest time left before a head entry expires; Integer.MAX_VALUE when both queues are
	 * empty.
	 */
	private int getNextDelay() {
		int minimumDelay = Integer.MAX_VALUE;
		if (!activeQueue.isEmpty()) {
			minimumDelay = computeDelay(activeQueue, SHORT_TIMEOUT_MS);
		}
		if (!pendingQueue.isEmpty()) {
			final int delay = computeDelay(pendingQueue, LONG_TIMEOUT_MS);
			if (delay < minimumDelay) {
				minimumDelay = delay;
			}
		}
		return minimumDelay;
	}

	private boolean isEmpty() {
		return activeQueue.isEmpty() && pendingQueue.isEmpty();
	}

	private int computeDelay(final LinkedList queue, final long timeout) {
		final QueueEntry entry = (QueueEntry) queue.getFirst();
		// Time left is timeout minus age. Example: an active entry stamped 10,000 ms ago gives
		// 30,000 − 10,000 = 20,000 ms; an overdue entry gives zero or less.
		return (int) (timeout - System.currentTimeMillis() + entry.timestamp);
	}

	public boolean containsActiveModel(final DataModel study) {
		return containsModelIn(study, activeQueue);
	}

	public boolean containsActiveEntry(final String studyUid, final String seriesUid) {
		return containsEntry(studyUid, seriesUid, activeQueue);
	}

	public boolean containsActiveStudy(final String studyUid) {
		return containsEntry(studyUid, null, activeQueue);
	}

	public boolean containsActiveSeries(final String seriesUid) {
		return containsEntry(null, seriesUid, activeQueue);
	}

	public boolean containsPendingSeries(final String seriesUid) {
		return containsEntry(null, seriesUid, pendingQueue);
	}

	public boolean containsPendingModel(final DataModel study) {
		return containsModelIn(study, pendingQueue);
	}

	/**
	 * Takes a series UID; removes only the first matching pending entry and reports it as removed.
	 */
	public void cancelPendingStudy(final String seriesInstanceUID) {
		removeBySeries(seriesInstanceUID, false);
	}

	private void removeBySeries(final String seriesInstanceUID, final boolean basedOnActiveList) {
		final List queue = basedOnActiveList ? activeQueue : pendingQueue;
		for (final Iterator i = queue.iterator(); i.hasNext();) {
			final QueueEntry entry = (QueueEntry) i.next();
			if (entry.seriesUid.equals(seriesInstanceUID)) {
				i.remove();
				fireEvent(basedOnActiveList, true, entry.studyUid, entry.seriesUid, entry.model);
				return;
			}
		}
	}

	private QueueEntry findEntry(final List list, final String seriesInstanceUID) {
		for (final Iterator i = list.iterator(); i.hasNext();) {
			final QueueEntry queueEntry = (QueueEntry) i.next();
			if (queueEntry.seriesUid.equals(seriesInstanceUID)) {
				return queueEntry;
			}
		}
		return null;
	}

	private boolean containsModelIn(final DataModel series, final List list) {
		final String seriesUid = (String) series.getProperty(DicomAttribute.SeriesInstanceUID);
		final String studyUid = (String) series.getProperty(DicomAttribute.StudyInstanceUID);
		return containsEntry(studyUid, seriesUid, list);
	}

	/**
	 * A non-null series UID decides alone and the study UID is ignored; with a null series UID
	 * entries match on study. If a model lacks a series UID, containsModelIn thus falls back to
	 * its study.
	 */
	private boolean containsEntry(final String studyUid, final String seriesUid, final List list) {
		expireEntries(); // make sure we only look at valid entries
		if (seriesUid != null) {
			return containsSeries(list, seriesUid);
		}

		for (final Iterator i = list.iterator(); i.hasNext();) {
			final QueueEntry queueEntry = (QueueEntry) i.next();
			if (queueEntry.studyUid.equals(studyUid)) {
				return true;
			}
		}
		return false;
	}

	private boolean containsSeries(final List list, final String seriesInstanceUID) {
		return findEntry(list, seriesInstanceUID) != null;
	}

	public void enqueueModels(final List<DataModel> models) {
		for (DataModel model : models) {
			enqueueModel(model);
		}
		expireEntries();
		scheduleExpiry();
	}

	/**
	 * A model already pending is moved to the tail with a new time and fires nothing; a new one
	 * fires a pending event carrying the model, through fireEvent directly rather than the
	 * ensureEventDispatcherThread path enqueue uses.
	 */
	private void enqueueModel(DataModel model) {
		final String seriesUid = (String) model.getProperty(DicomAttribute.SeriesInstanceUID);
		final String studyUid = (String) model.getProperty(DicomAttribute.StudyInstanceUID);
		final QueueEntry queueEntry = new QueueEntry(model, studyUid, seriesUid);
		final boolean newRequest = !pendingQueue.remove(queueEntry);
		pendingQueue.add(queueEntry);
		if (newRequest) {
			fireEvent(false, false, studyUid, seriesUid, model);
		}

	}

	private void expireEntries() {
		expireQueue(pendingQueue, LONG_TIMEOUT_MS, false);

		expireQueue(activeQueue, SHORT_TIMEOUT_MS, true);
	}

	/**
	 * Pops head entries whose age reached the timeout and reports each as removed; stops at the
	 * first younger entry, relying on the time order.
	 */
	private void expireQueue(final LinkedList queue, final long timeoutLength, final boolean basedOnActiveList) {
		while (queue.size() > 0) {
			final long firstEntry = ((QueueEntry) queue.getFirst()).timestamp;

			if (System.currentTimeMillis() - firstEntry < timeoutLength) {
				return;
			}
			final QueueEntry entry = (QueueEntry) queue.removeFirst();
			fireEvent(basedOnActiveList, true, entry.studyUid, entry.seriesUid, entry.model);
		}
	}

	final void scheduleExpiry() {
		expireEntries();
		// When both queues are empty no new timer is started.
		if (isEmpty()) {
			return;
		}
		// Clamped to at least 1 ms since an overdue head yields zero or a negative delay.
		final int minimumDelay = Math.max(1, getNextDelay());
		if (flushTimer != null) {
			flushTimer.stop();
		}

		flushTimer = new Timer(minimumDelay, new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				// javax.swing.Timer fires on the Swing event thread; this call expires due entries
				// and arms the next timer, forming a chain that stops once the queues are empty.
				scheduleExpiry();
			}
		});
		flushTimer.setRepeats(false);
		flushTimer.start();
	}

	private void fireEventOnEdt(final boolean active, final boolean expired, final String studyUid,
			final String seriesUid) {
		EventQueueUtilities.ensureEventDispatcherThread();
		fireEvent(active, expired, studyUid, seriesUid, null);
	}

	private void fireEvent(final boolean active, final boolean expired, final String studyUid, final String seriesUid,
			DataModel model) {
		purgeListeners();
		// Dispatches over a copy so listeners may add or remove listeners during the callback.
		final List<WeakReference<RetrievalListener>> listenersAsCopy = new ArrayList(listeners);
		// Constructor order is removed then pending: expired maps to removed and !active to
		// pending.
		final RetrievalEvent event = new RetrievalEvent(this, expired, !active, studyUid, seriesUid, model);

		for (final WeakReference<RetrievalListener> listenerRef : listenersAsCopy) {
			final RetrievalListener listener = listenerRef.get();
			if (listener != null) {
				listener.onRetrievalEvent(event);
			}
		}
	}

	public void addListener(final RetrievalListener listener) {
		purgeListeners();
		listeners.add(new WeakReference<RetrievalListener>(listener));
	}

	public void removeListener(final RetrievalListener listener) {
		purgeListeners();
		for (WeakReference<RetrievalListener> listenerRef : listeners) {
			// Matches by identity and removes only the first such reference.
			if (listenerRef.get() == listener) {
				listeners.remove(listenerRef);
				break;
			}
		}
	}

	private void purgeListeners() {
		for (final Iterator<WeakReference<RetrievalListener>> i = listeners.iterator(); i.hasNext();) {
			final WeakReference listenerRef = i.next();
			if (listenerRef.get() == null) {
				i.remove();
			}
		}
	}

	/**
	 * Does not purge first, so cleared references still count until the next purge.
	 */
	public boolean hasNoListeners() {
		return listeners.isEmpty();
	}

}
