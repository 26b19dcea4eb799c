/*
 * Collects received-image events from any thread and hands them to delayed background work so the
 * interface stays responsive. enqueue adds each event to a shared pending list guarded by the
 * singleton's lock and triggers a rate-limited flush. The flush swaps that list out and schedules
 * one background task per event. Each task first reloads the SOP instance UIDs of that series in
 * every session holding it, posting a StringListEvent when new ones appear. It then adds the
 * series to sessions that hold the patient but not the series, posting a TextFieldsEvent, and
 * finally re-fires the event through ExceptionDispatcher; scheduleSeriesRefresh runs only the
 * reload step, with forcing on.
 */
package Viewer.StudyInfo;

import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.DataModelSource;
import MelvaVo.ErrorReporter;
import MelvaVo.Messages;

import Viewer.Gui.Mainframe.CViewer;
import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;
import Viewer.Util.ExceptionDispatcher;
import Viewer.Util.Log;
import Viewer.Util.ViewerServiceHub;
import Viewer.Event.StringListEvent;
import Viewer.Event.TextFieldsEvent;

import com.syrobex.datamodels.DataModel;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.tools.lib.RateLimitedRunnable;
import com.syrobex.tools.lib.backgroundthread.AbstractBackgroundTask;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.dicomstorage.database.StudyDatabase;
import com.syrobex.viewer.dicomstorage.event.DicomStorageEvent;
import com.syrobex.viewer.dicomstorage.event.ImageReceivedEvent;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Using an instance of this class allows the Viewer to fetch a collection of DICOM events and dispatch them without bogging down the interface.
 * 
 * This class is thread-safe.
 * 
 * 
 */
public class DicomEventDispatcher {

	/**
	 * Both timings are milliseconds given to every background task built here: 60,000 before the
	 * first run and 1,800,000 (30 minutes) as the retry period.
	 */
	private static long initialDelay = 60 * 1000; // 60 sec delay
	private static long period = 30 * 60 * 1000; // period for retry
	/**
	 * Created eagerly; every lock in this class is taken on this object, which is the same object
	 * as this.
	 */
	static DicomEventDispatcher instance = new DicomEventDispatcher();
	/**
	 * Holds ImageReceivedEvent objects; it is replaced, not cleared, on each flush, so events
	 * arriving while a batch is processed land in the new list.
	 */
	volatile Collection pendingEvents = new ArrayList();
	private final RateLimitedRunnable throttledFlush;

	private DicomEventDispatcher() {
		super();
		// Wrapping the flush lets enqueue trigger it on every call while the 1000 ms argument
		// bounds how often it actually runs.
		throttledFlush = new RateLimitedRunnable(createFlushTask(), 1000L);
	}

	public static DicomEventDispatcher getInstance() {
		return instance;
	}

	private Runnable createFlushTask() {
		return new Runnable() {
			public void run() {
				Collection stored = null;
				// The swap happens under the lock and the processing outside it, so enqueue never
				// waits on event handling; events are handled in arrival order.
				synchronized (instance) {
					stored = pendingEvents;
					pendingEvents = new ArrayList();
				}
				Iterator iter = stored.iterator();
				while (iter.hasNext()) {
					ImageReceivedEvent event = (ImageReceivedEvent) iter.next();
					// A failure in one event is logged and does not stop the rest of the batch.
					try {
						processEvent(event);
					} catch (Exception exc) {
						Log.logException("Event processing failed", exc);
					}
				}
			}
		};
	}

	/**
	 * Add an ImageReceivedEvent to a collection to fire later. The pending events are flushed at most once per second.
	 * 
	 * @param event
	 *            The incoming event that needs to be processed
	 * @throws Exception
	 */
	public void enqueue(ImageReceivedEvent event) throws Exception {
		synchronized (instance) {
			pendingEvents.add(event);
		}
		// Called after the lock is released, so the flush can take the same lock itself without
		// enqueue holding it.
		throttledFlush.run();
	}

	final void processEvent(final ImageReceivedEvent event) {
		AbstractBackgroundTask backgroundTask = new AbstractBackgroundTask(initialDelay, period) {
			public boolean execute() throws Exception {
				// Order matters: if refreshSeries throws, the study dispatch and the re-fire are
				// skipped for that run; forceRefresh is false here.
				refreshSeries(event.getPatientId(), event.getAccessionNumber(), event.getStudyInstanceUid(), event.getSeriesInstanceUid(), false);
				dispatchStudyEvent(event);
				ExceptionDispatcher.getInstance().fireEvent(event);
				return true;
			}

			public void cleanUp() {
			}
		};
		CViewer.getBackgroundScheduler().schedule(backgroundTask);
	}

	static void scheduleSeriesRefresh(final SeriesHeader header) {
		AbstractBackgroundTask backgroundTask = new AbstractBackgroundTask(initialDelay, period) {
			public boolean execute() throws Exception {
				// Unlike processEvent, this forces the reload and neither adds the series to other
				// sessions nor re-fires the event.
				refreshSeries(header.getPatientId(), header.getStudyAccessionNumber(), header.getStudyInstanceUid(), header.getSeriesInstanceUid(), true);
				return true;
			}

			public void cleanUp() {
			}
		};
		CViewer.getBackgroundScheduler().schedule(backgroundTask);
	}

	static void refreshSeries(String patientId, String accession, String studyUid, final String seriesUid, boolean forceRefresh) throws Exception {
		try {
			updateSeriesInSessions(patientId, accession, studyUid, seriesUid, forceRefresh);
		} catch (Exception exc) {
			// The user is told on the GUI event queue, in the most recent session and with the
			// series UID in the text, and the exception is rethrown so the calling task also sees
			// the failure.
			EventQueueUtilities.invokeNowOrLater(new Runnable() {
				public void run() {
					ErrorReporter.getInstance().reportMessage(SessionManager.getInstance().getMostRecentSession(), MessageFormat.format(Messages.getString("SeriesSetManager.FailedToInstallFilesInSeries.Error.Message"), seriesUid));
				}
			});
			throw exc;
		}
	}

	private static void updateSeriesInSessions(String patientId, String accession, String studyUid, String seriesUid, boolean forceRefresh) {
		List sessions = SessionManager.getInstance().getSessions();
		Iterator iter = sessions.iterator();
		while (iter.hasNext()) {
			ViewerSession session = (ViewerSession) iter.next();
			SeriesSet set = session.getSeriesSet();
			Series series = set.getSeries(seriesUid);
			// Sessions without this series are skipped, so a UID held by two of three sessions is
			// reloaded twice.
			if (series == null) {
				continue;
			}
			try {
				List newUids = series.loadSopInstanceUids(forceRefresh);
				fireSeriesEvent(session, series, newUids);
			} finally {
				series.releaseViewReference();
			}
		}
	}

	static void dispatchStudyEvent(ImageReceivedEvent event) {
		List sessions = SessionManager.getInstance().getSessions();
		for (Iterator iterator = sessions.iterator(); iterator.hasNext(); ) {
			final ViewerSession session = (ViewerSession) iterator.next();
			final SeriesSet seriesSet = session.getSeriesSet();
			// Only sessions showing this patient but lacking the series get it added; sessions
			// that already had it were handled by refreshSeries.
			if (seriesSet.containsPatient(event.getPatientId())) {
				if (!seriesSet.containsSeries(event.getSeriesInstanceUid())) {
					DataSource localDataSource = ViewerServiceHub.getInstance().getDataSourceManager().getLocalDataSource();
					if (localDataSource == null) {
						// Thrown out of the background task, ending dispatch for the remaining
						// sessions in this run.
						throw new IllegalStateException("LocalDataSource cannot be null!");
					}
					if (tryLoadSeries(seriesSet, event.getSeriesInstanceUid(), localDataSource)) {
						fireSessionEvent(session, event);
					}
				}
			}
		}
	}

	private static boolean tryLoadSeries(SeriesSet seriesSet, String seriesUid, DataSource localDataSource) {
		DataModelSource dmLoadedSeries;
		StudyDatabase db = new StudyDatabase();
		try {
			DataModel seriesModel = db.loadDataModel(seriesUid);
			DataModelDicomSource seriesDicomProvider = new DataModelDicomSource(seriesModel);
			dmLoadedSeries = new DataModelSource(seriesUid, seriesModel);
			Series series = seriesSet.makeSeries(seriesDicomProvider, localDataSource);
			series.setDataSource(dmLoadedSeries);
			series.releaseViewReference();
		} catch (Throwable thr) {
			Log.logException("Cannot find the series and study DataModel", thr);
			return false;
		}
		return true;
	}

	private static void fireSessionEvent(ViewerSession session, DicomStorageEvent event) {
		TextFieldsEvent textFieldsEvent = new TextFieldsEvent(session, event.getPatientId(), event.getAccessionNumber(), event.getStudyInstanceUid(), event.getSeriesInstanceUid());
		session.postEvent(textFieldsEvent);
	}

	/**
	 * Posts a StringListEvent to the session for the given series and its new SOP instance UIDs.
	 * 
	 * @param session
	 * @param series
	 * @param sopInstanceUids
	 *            The new SOP instance UIDs of the series; nothing is posted when null or empty.
	 */
	public static void fireSeriesEvent(ViewerSession session, Series series, List<String> sopInstanceUids) {
		if (sopInstanceUids == null) {
			return;
		}
		if (sopInstanceUids.isEmpty()) {
			// No new UIDs at this time.
			return;
		}
		// The identifiers come from the series header, not from the triggering event.
		SeriesHeader header = series.getHeader();
		String patientId = header.getPatientId();
		String accession = header.getStudyAccessionNumber();
		String studyUid = header.getStudyInstanceUid();
		String seriesUid = header.getSeriesInstanceUid();
		StringListEvent slEvent = new StringListEvent(session, patientId, accession, studyUid, seriesUid, sopInstanceUids);
		session.postEvent(slEvent);
	}
}
