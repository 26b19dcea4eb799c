package Viewer.StudyInfo;

import Notification.NotificationType;
import Notification.Notifier;

import Viewer.Session.ViewerSession;
import Viewer.Util.Log;

import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.tools.lib.concurrent.AccumulatingCallListener;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * Class <code>PeriodicSeriesCheck</code> periodically checks for new series
 * of the patients whose series are loaded in the session.
 */
public class PeriodicSeriesCheck {
    
    /**
     * Polls every 60000 ms, one minute, unless the control file sets another interval.
     */
    private static final int DEFAULT_CHECK_INTERVAL_MS = 60000;
    private static final int DEFAULT_CHECK_WINDOW_MS = 1800000; //30 minutes
    
    private static final String SECTION_NAME = "CLINICAL_VIEWER";
    private static final String INTERVAL_KEY = "periodicCheckInterval";
    private static final String WINDOW_KEY = "periodicCheckWindow";

    ViewerSession session;
    SeriesSet studyStore;

    private int checkIntervalMs = DEFAULT_CHECK_INTERVAL_MS;
    private int checkWindowMs = DEFAULT_CHECK_WINDOW_MS;

    private RefreshTimer refreshTimer;

    
    public PeriodicSeriesCheck(final ViewerSession session) {
        this.session = session;
        this.studyStore = session.getSeriesSet();
    } 
    
    /**
     * The setting is in seconds, so 90 gives 90000 ms. The MelvaVo section wins when
     * hasSetting finds the key there. An unparsable value keeps the last value read, or the
     * default. Without a control file the last value is returned. Values above 2147483 seconds do
     * not fit in an int after the multiplication.
     */
    final int getCheckIntervalMs() {
        final ControlFile cf = session.getControlFile();
        if (cf == null) {
            return checkIntervalMs;
        }
        try {
            if (ViewerSession.hasSetting(cf, INTERVAL_KEY)) {
                checkIntervalMs = 1000 * cf.GetIntValue("MelvaVo", INTERVAL_KEY);
            } else {
                checkIntervalMs = 1000 * cf.GetIntValue(SECTION_NAME, INTERVAL_KEY);
            }
        } catch (final NumberFormatException nfe) {
            // Ignore
        }   
        return checkIntervalMs;
    }
    
    /**
     * Same lookup as getCheckIntervalMs, for the age window. A setting of 1800 seconds gives the
     * default 1800000 ms.
     */
    final int getCheckWindowMs() {
        final ControlFile cf = session.getControlFile();
        if (cf == null) {
            return checkWindowMs;
        }
        try {
            if (ViewerSession.hasSetting(cf, WINDOW_KEY)) {
                checkWindowMs = 1000 * cf.GetIntValue("MelvaVo", WINDOW_KEY);
            } else {
                checkWindowMs = 1000 * cf.GetIntValue(SECTION_NAME, WINDOW_KEY);
            }
        } catch (final NumberFormatException nfe) {
            // Ignore
        }   
        return checkWindowMs;
    }

    /**
     * Start polling for new series. Any timer started before by this
     * instance is stopped first, so only one timer is active at a time.
     */
    public void start() {
        stop();
        refreshTimer = new RefreshTimer(this);
        refreshTimer.start();
    }
    
    /**
     * Stopping twice, or before any start, has no further effect.
     */
    public void stop() {
        if (refreshTimer != null) {
            refreshTimer.stop();
        }
    }

    /**
     * Logs the cause of every failed call in the accumulated results and raises a minor
     * notification for each.
     */
    static void reportExceptions(Map results, ViewerSession viewerSession) {
        final Collection<ExecutionException> exceptions = AccumulatingCallListener.extractExceptions(results);
        for (Iterator iterator = exceptions.iterator(); iterator.hasNext();) {
            ExecutionException exception = (ExecutionException) iterator.next();
            final Throwable inner = exception.getCause();
            final Notifier notifier = viewerSession.getNotifier2();
            Log.logException("Unexpected error in PeriodicSeriesCheck.", inner);
            // I/O failures are notified as network problems, keyed by exception class name. All
            // others are internal, keyed by their toString text.
            if (inner instanceof IOException) {
                notifier.notifyMinorOnlyOnce(
                    inner.getClass().getName(),
                    inner.getMessage(),
                    NotificationType.NETWORK,
                    "IV_22"
                );
            }
            else {
                notifier.notifyMinorOnlyOnce(
                    inner.toString(),
                    inner.getMessage(),
                    NotificationType.INTERNAL,
                    "IV_23"
                );
            }
        }
    }
    
}
