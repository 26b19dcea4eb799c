/*
 * Sends a series instance UID to listeners that are held only weakly, so a listener stays
 * registered only while something else keeps it reachable. Cleared references are removed on every
 * add and every select.
 */
package com.syrobex.viewer.datasource;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Passes a request to select a series, given by its instance UID, on to the views that list it.
 * Listeners are held by weak references, as in StudyRetrievalQueue.
 */
public class SeriesSelector {

	public interface SelectionListener {
		void onSeriesSelected(String seriesInstanceUid);
	}

	private final List<WeakReference<SelectionListener>> listeners = new ArrayList<WeakReference<SelectionListener>>();

	public void selectSeries(final String seriesInstanceUid) {
		purgeListeners();
		// Iterates over a copy, so a listener may add listeners during its callback without a
		// ConcurrentModificationException; listeners added that way are not called this time.
		for (final WeakReference<SelectionListener> listenerRef : new ArrayList<WeakReference<SelectionListener>>(listeners)) {
			final SelectionListener listener = listenerRef.get();
			// A listener can still be collected after purgeListeners has run, hence the null
			// check.
			if (listener != null) {
				listener.onSeriesSelected(seriesInstanceUid);
			}
		}
	}

	public void addListener(final SelectionListener listener) {
		purgeListeners();
		listeners.add(new WeakReference<SelectionListener>(listener));
	}

	private void purgeListeners() {
		for (final Iterator<WeakReference<SelectionListener>> i = listeners.iterator(); i.hasNext();) {
			if (i.next().get() == null) {
				i.remove();
			}
		}
	}
}
