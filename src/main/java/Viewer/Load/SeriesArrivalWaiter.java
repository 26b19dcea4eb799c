/*
 * Waits for a series to become available from a source and completes a BasicTaskController with a
 * DicomLoadTracker. Either of two paths finishes it: an ImageReceivedEvent for the same study and
 * series arriving through ExceptionDispatcher, or a periodic storage-database lookup finding the
 * series model. The constructor registers the event listener; start begins a repeating Swing Timer
 * and takes a lease from DicomScpErrorMonitor. release undoes both. Each tick either fails the
 * wait with a LocalizedTimeoutException or runs the lookup on a pooled thread.
 */
package Viewer.Load;

import MelvaVo.DataModelSource;
import MelvaVo.Messages;

import GuiUtilities.Event.EventListener;

import Viewer.Util.ExceptionDispatcher;

import com.syrobex.datamodels.DataModel;
import com.syrobex.lib.guiutilities.localization.LocalizedMessage;
import com.syrobex.tools.lib.concurrent.BasicTaskController;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.ThreadCache;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.dicomstorage.database.StudyDatabase;
import com.syrobex.viewer.dicomstorage.event.DicomStorageEvent;
import com.syrobex.viewer.dicomstorage.event.ImageReceivedEvent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.EventObject;

import javax.swing.Timer;

class SeriesArrivalWaiter {
	/**
	 * Tick period, so the timeout is only checked once a minute: with timeoutMillis 90000 the tick
	 * at 60 s polls and the one at 120 s fails the wait.
	 */
	private static final int TIMEOUT_MS = 60 * 1000;

	private final EventListener eventListener;
	private final ActionListener timeoutListener;
	private Timer timer;
    private final Cancellable cancellable;
	/**
	 * Reference point for the timeout, set by start.
	 */
	volatile long lastActivityTime = 0;
    private SeriesLease lease;

	public SeriesArrivalWaiter(SeriesLoadKey seriesKey, final BasicTaskController controller, DataSource dataSource, final String sourceName, final Cancellable cancellable, final long timeoutMillis) {
		// The data source is attached to the DataModelSource built when polling finds the series.
		if (dataSource == null) {
			throw new NullPointerException("ReferencedImageLocator cannot be null.");
		}

		final String studyUid = seriesKey.getStudyUid();
		final String seriesUid = seriesKey.getSeriesUid();
		final DicomLoadTracker tracker = new DicomLoadTracker(seriesKey);
		this.cancellable = cancellable;

		this.eventListener = new EventListener() {
			@Override
			public void eventReceived(EventObject e) {
				if (!(e instanceof ImageReceivedEvent)) {
					return;
				}
				ImageReceivedEvent event = (ImageReceivedEvent) e;
				if (event.getSeriesInstanceUid().equals(seriesUid) && event.getStudyInstanceUid().equals(studyUid)) {
					release();
					// On this path the tracker gets no series location; only the polling path sets
					// one.
					controller.setResult(tracker);
				}
			}
		};

		// Looks up the series data model in the storage database.
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
			    DataModel model = null;
				try {
                    model = StudyDatabase.getSeriesDataModel(seriesUid);
                } catch (Exception e) {
                }
				if (model != null) {
					release();
					DataModelSource seriesSource = new DataModelSource(seriesUid, model);
					seriesSource.setDataSource(dataSource);
					tracker.setSeriesLocation(seriesSource);
					controller.setResult(tracker);
				}
			}
		};

		this.timeoutListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (System.currentTimeMillis() - lastActivityTime > timeoutMillis) {
					release();
					String exceptionMessage = MessageFormat.format("Timeout while waiting for series to arrive: {0} from {1}", seriesUid, sourceName);
					String userMessage = MessageFormat.format(Messages.getString("AbstractDicomLoaderWorker.TimeoutWaitingForSeries.Error.Message"), seriesUid, sourceName);
					controller.setException(new LocalizedTimeoutException(new LocalizedMessage(exceptionMessage, userMessage)));
					// After failing the controller, the supplied Cancellable is cancelled as well.
					cancel();
				} else {
					ThreadCache.getUnderlyingThreadCache().execute(runnable);
				}
			}
		};

		ExceptionDispatcher.getInstance().addListener(DicomStorageEvent.class, eventListener);
	}

	final synchronized void cancel() {
		if (cancellable != null) {
			cancellable.cancel();
		}
	}

	synchronized void start() {
		if (timer != null) {
			return;
		}

		lastActivityTime = System.currentTimeMillis();

		timer = new Timer(TIMEOUT_MS, timeoutListener);
		// Coalescing merges backed-up ticks into one, so a busy event thread does not queue
		// several lookups.
		timer.setCoalesce(true);
		timer.setRepeats(true);
		timer.start();
		lease = DicomScpErrorMonitor.getInstance().createHandle();
    }

	private synchronized void stopTimer() {
		if (timer != null) {
			timer.stop();
		}
		timer = null;
		DicomScpErrorMonitor.getInstance().releaseHandle(lease);
	}

	public void release() {
		ExceptionDispatcher.getInstance().removeListener(DicomStorageEvent.class, eventListener);
		stopTimer();
	}
}
