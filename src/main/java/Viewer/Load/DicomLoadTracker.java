/*
 * Tracks whether one DICOM series has finished arriving. The constructor subscribes a listener for
 * DicomStorageEvent through ExceptionDispatcher. Each ImageReceivedEvent with the matching study
 * and series UID adds its SOP instance UID to a set and restarts a 30-second single-shot Swing
 * timer. Completion is set when the set reaches expectedCount, or when the timer fires because no
 * new image arrived for 30 seconds. State listeners are notified on the Swing event thread. The
 * series location must be set through setSeriesLocation before getSeriesLocation is called.
 */
package Viewer.Load;

import GuiUtilities.Event.EventListener;

import com.syrobex.viewer.dicomstorage.event.DicomStorageEvent;
import com.syrobex.viewer.dicomstorage.event.ImageReceivedEvent;

import MelvaVo.DataModelSource;

import Viewer.Util.ExceptionDispatcher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

class DicomLoadTracker
{
	private final EventListener storeListener;
	private final ActionListener timeoutListener;
	private volatile boolean complete;
	private DataModelSource seriesLocation;
	private Timer timeoutTimer;
	List pendingListeners;
	/**
	 * A set, so a SOP instance UID received twice counts once toward expectedCount.
	 */
	Set receivedInstanceUids;
	/**
	 * Null when the key carried no image count; the count check is then skipped and only the
	 * timeout can complete the load.
	 */
	final Integer expectedCount;

	public DicomLoadTracker(SeriesLoadKey seriesKey)
	{
		receivedInstanceUids = new HashSet();
		complete = false;
		pendingListeners = new ArrayList();
		final String studyUid = seriesKey.getStudyUid();
		final String seriesUid = seriesKey.getSeriesUid();
		expectedCount = seriesKey.getImageCount();
		storeListener = new EventListener() {

			public void eventReceived(EventObject event)
			{
				if(!(event instanceof ImageReceivedEvent))
					return;
				ImageReceivedEvent imageReceived = (ImageReceivedEvent)event;
				if(!imageReceived.getSeriesInstanceUid().equals(seriesUid) || !imageReceived.getStudyInstanceUid().equals(studyUid))
				{
					return;
				} else
				{
					receivedInstanceUids.add(imageReceived.getSopInstanceUid());
					// The timer restarts on every matching image, so the 30 seconds are measured
					// from the last image, not the first.
					startTimeout();
					// Example: with expectedCount 3, the third distinct UID makes the size 3, and
					// 3 <= 3 cancels the timer and completes at once.
					if(expectedCount != null && expectedCount.intValue() <= receivedInstanceUids.size())
					{
						cancelTimeout();
						setComplete(true);
					}
					return;
				}
			}

		};
		timeoutListener = new ActionListener() {

			public void actionPerformed(ActionEvent e)
			{
				setComplete(true);
			}
		};
		ExceptionDispatcher.getInstance().addListener(DicomStorageEvent.class, storeListener);
	}

	public synchronized DataModelSource getSeriesLocation()
	{
		if(seriesLocation == null)
			throw new IllegalStateException("Series location has not been set in the DicomLoadTracker. It should have been set by now.");
		else
			return seriesLocation;
	}

	synchronized void setSeriesLocation(DataModelSource seriesLocation)
	{
		this.seriesLocation = seriesLocation;
	}

	synchronized boolean hasSeriesLocation()
	{
		return seriesLocation != null;
	}

	synchronized void startTimeout()
	{
		// Stops the previous timer before replacing it; otherwise the old timer would still fire
		// and complete the load early.
		cancelTimeout();
		timeoutTimer = new Timer(30000, timeoutListener);
		timeoutTimer.setCoalesce(false);
		timeoutTimer.setRepeats(false);
		timeoutTimer.start();
	}

	final synchronized void cancelTimeout()
	{
		if(timeoutTimer != null)
			timeoutTimer.stop();
	}

	synchronized void setComplete(boolean complete)
	{
		this.complete = complete;
		notifyListeners(this.complete);
	}

	public synchronized boolean isComplete()
	{
		return complete;
	}

	public synchronized void addStateListener(LoadStateListener l)
	{
		pendingListeners.add(l);
		// Notifies every listener again, not only the new one, so one added after completion still
		// learns the current state.
		notifyListeners(complete);
	}

	private synchronized void notifyListeners(final boolean state)
	{
		Runnable notifier = new Runnable() {

			public void run()
			{
				List copy = null;

				synchronized(DicomLoadTracker.this)
				{
					// Snapshot taken under the tracker's lock so listeners can be added while this
					// loop calls them outside it.
					copy = new ArrayList(pendingListeners);
				}
				if(copy == null)
					return;
				LoadStateListener l;
				// The loop's update clause calls stateChanged after the body has assigned l from
				// the iterator.
				for(Iterator iterator = copy.iterator(); iterator.hasNext(); l.stateChanged(state))
					l = (LoadStateListener)iterator.next();

			}
		};
		if(pendingListeners == null)
			return;
		else
			SwingUtilities.invokeLater(notifier);
	}

}
