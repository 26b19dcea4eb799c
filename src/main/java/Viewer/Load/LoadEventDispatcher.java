/*
 * Fans load events out to registered LoadEventListeners. Registration and snapshots are
 * synchronized on the dispatcher, while each fire method iterates a copy without the lock.
 * Listeners may therefore register or unregister during dispatch without affecting the current
 * round. A listener that throws is reported and the remaining listeners are still called.
 */
package Viewer.Load;

import DateUtilities.DateStringBuilder;

import Notification.NotificationType;
import Notification.Notifier;

import Viewer.StudyInfo.Series;
import Viewer.Util.Log;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.syrobex.lib.guiutilities.localization.LocalizedMessage;
import com.syrobex.viewer.datasource.SeriesSource;

import java.util.List;
import java.util.Set;

public class LoadEventDispatcher {
    /**
     * A hash set, so adding the same listener twice keeps one entry and call order is unspecified.
     */
    private Set<LoadEventListener> listeners = Sets.newHashSet();
    private Notifier notifier;

    public LoadEventDispatcher(Notifier notifier) {
        this.notifier = notifier;
    }

    public synchronized void addListener(LoadEventListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeListener(LoadEventListener listener) {
        listeners.remove(listener);
    }

    /**
     * Returns a fresh copy so callers can iterate while others change the set.
     */
    public synchronized List<LoadEventListener> getListeners() {
        return Lists.newArrayList(listeners);
    }

    public void fireSeriesOpen(Series series) {
        for (LoadEventListener listener : getListeners()) {
            try {
                listener.seriesOpen(series);
            } catch (Throwable e) {
                reportListenerFailure(listener, series.getSeriesInstanceUid(), e);
            }
        }
    }

    public void fireSeriesOpenFailure(LocalizedMessage message, SeriesSource source) {
        for (LoadEventListener listener : getListeners()) {
            try {
                listener.seriesOpenFailure(message, source);
            } catch (Throwable e) {
                reportListenerFailure(listener, source.getSeriesInstanceUid(), e);
            }
        }
    }

    public void fireSeriesReloadFailure(LocalizedMessage message, Series series) {
        for (LoadEventListener listener : getListeners()) {
            try {
                listener.seriesReloadFailure(message, series);
            } catch (Throwable e) {
                reportListenerFailure(listener, series.getSeriesInstanceUid(), e);
            }
        }
    }

    public void fireLoaderShutdown() {
        for (LoadEventListener listener : getListeners()) {
            try {
                listener.loaderHasShutdown();
            } catch (Throwable e) {
                // No series is involved, so a fixed label takes the UID's place in the report.
                reportListenerFailure(listener, "Loader Shutdown", e);
            }
        }
    }

    /**
     * Logs the failure and sends an internal notification keyed IV_1 naming the series UID or
     * label, the listener and the exception context. An error while notifying is itself only
     * logged, so nothing escapes into the dispatch loop.
     */
    private void reportListenerFailure(LoadEventListener listener, String seriesInstanceUid, Throwable e) {
        try {
            Log.logException("Unexpected exception while calling LoadEventDispatcher.fireSeriesOpen()", e);
            String title = "LoadEventListener failure: " + DateStringBuilder.getCurrentDateAndHour() + " " + e.getClass().getName() + " " + "IV_1";
            String body = "Error dispatching Series load event for series: " + seriesInstanceUid + " listener: " + listener + " error: " + e + "\n" + Notifier.getContext(e);
            notifier.notifyMajorOnlyOnce(title, body, NotificationType.INTERNAL, "IV_1");
        } catch (Throwable e1) {
            Log.logException("Error notifying dispatch error", e1);
        }

    }

}
