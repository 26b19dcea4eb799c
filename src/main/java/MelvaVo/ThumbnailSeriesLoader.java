/*
 * Starts loading a series that has no reader and is not local-only. When the load finishes, it
 * requests the resulting series sources from the session's dataset loader, in the session's series
 * order. Failures are logged one by one and summed into one localized message, which is reported
 * against the session.
 */
package MelvaVo;

import GuiUtilities.Event.EventQueueUtilities;

import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.Series;
import Viewer.Util.Log;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.viewer.datasource.SeriesSource;
import com.syrobex.viewer.mainframe.load.LoadCallback;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;
import com.syrobex.viewer.thumbnails.ThumbnailLocalization;
import com.syrobex.viewer.thumbnails.provider.CancellableLoader;

import java.util.List;
import java.util.concurrent.ExecutionException;

public class ThumbnailSeriesLoader implements CancellableLoader {

    final ViewerSession session;

    public ThumbnailSeriesLoader(ViewerSession session) {
        this.session = Preconditions.checkNotNull(session);
    }

    @Override
    public Cancellable load(Series series) {
        EventQueueUtilities.ensureEventDispatcherThread();
        // A series that already has a reader or is local-only is not loaded; the caller gets the
        // no-op Cancellable.
        if (series.hasSeriesReader() || series.isLocalOnly()) {
            return Cancellable.NULL_INSTANCE;
        } else {
            return LoaderUtilities.loadStudies(ImmutableList.of(series), createLoadCallback());
        }
    }

    private LoadCallback createLoadCallback() {
        return new LoadCallback() {
            @Override
            public void onResults(List<SeriesSource> sources, List<SeriesSource> additional) {
                // Sources are reordered to match the session's series list before they are
                // requested.
                ImmutableList<SeriesSource> ordered = LoaderUtilities.sortBySourceOrder(session.getSeriesList(),
                        ImmutableList.copyOf(sources));
                session.getDatasetLoaderManager().requestSeriesList(ordered);
            }

            @Override
            public void onFailures(List<ExecutionException> exceptions) {
                reportLoadErrors(exceptions);
            }
        };
    }

    private void reportLoadErrors(List<ExecutionException> exceptions) {
        // An empty failure list produces neither log entries nor a user message.
        if (exceptions.isEmpty()) {
            return;
        }
        for (ExecutionException exception : exceptions) {
            Log.logException("Could not get a SeriesLocation", exception);
        }
        // The localized pattern is formatted with the failure count; for example, three failed
        // lookups pass 3.
        String message = String.format(ThumbnailLocalization.localize("DefaultSeriesLoader.SeriesLocation.Error.Message"),
                exceptions.size());
        ErrorReporter.getInstance().reportMessage(session, message);
    }

}
