/*
 * Loads a DICOM series in the background and turns the outcome into either a dataset or a
 * user-facing error. The listener from createListener receives the load tracker, stores it in the
 * series field and then calls loadSeries. wrapListener can sit in front of that listener and
 * attach a data-model source to a tracker that has none. createSeriesDataset builds datasets from
 * the stored tracker, so it needs that handoff to have happened first.
 */
package Viewer.Load;

import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.DataModelSource;
import MelvaVo.ErrorReporter;
import MelvaVo.Messages;

import ZentaLia.Client.DicomClientException;

import Viewer.Imaging.Dataset.DicomSeriesDataset;
import Viewer.Util.Log;

import com.archimed.dicom.DicomException;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.DataModel;
import com.syrobex.lib.dicomtools.SeriesSplittingPolicy;
import com.syrobex.lib.guiutilities.localization.LocalizedMessage;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallListenerWrapper;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.ThreadCache;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.SeriesSource;
import com.syrobex.viewer.dicomstorage.database.StudyDatabase;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeoutException;

public abstract class AbstractDicomLoaderWorker extends DicomStorageDatasetLoaderWorker
{
    /**
     * Holds one executor per caller-supplied key, shared by every worker; the synchronized
     * getExecutor is the only code that reads or fills it.
     */
    private static final Map<Object, Executor> executors = Maps.newHashMap();
    LoadListener viewerSession;
    /**
     * Set only by the listener's handleLoaded, so it stays null until a load has reported back.
     */
    DicomLoadTracker series;

    public AbstractDicomLoaderWorker(LoadListener viewerSession, SeriesSource location, SeriesSplittingPolicy splittingPolicy)
    {
        super(viewerSession, location, splittingPolicy);
        this.viewerSession = viewerSession;
    }

    /**
     * Cancellation and errors both end in reportError; a cancel passes null, so it gets the
     * generic message and no details.
     */
    protected CallListener<DicomLoadTracker> createListener()
    {
        return new CallListener<DicomLoadTracker>()
        {
            public void handleCancel()
            {
                reportError(null);
            }

            public void handleException(Exception error)
            {
                reportError(error);
            }

            public void handleFinally()
            {
            }

            public void handleLoaded(DicomLoadTracker tracker)
            {
                // The tracker is stored before loading starts because createSeriesDataset reads
                // this field.
                series = tracker;
                loadSeries(series.getSeriesLocation());
            }

            public void handleSuccess(DicomLoadTracker result)
            {
                handleLoaded(result);
            }
        };
    }

    /**
     * Logs the error, notifies the session, then shows a dialog. OutOfMemoryError gets its own
     * message and anything else, null included, gets the generic one. Only TimeoutException,
     * DicomClientException and LocalizedLoadException get their localized text appended. That text
     * goes only into the dialog, which is built after onFailed has already received the shorter
     * message.
     */
    protected void reportError(Throwable caught)
    {
        String seriesInstanceUid = getLocation().getSeriesInstanceUid();
        String logMessage;
        String displayMessage;

        if(caught instanceof OutOfMemoryError)
        {
            logMessage = MessageFormat.format("Out of memory (RAM). Cannot load series {0}", seriesInstanceUid);
            displayMessage = MessageFormat.format(Messages.getString("AbstractDicomLoaderWorker.OutOfMemory.Error.Message"), seriesInstanceUid);
        }
        else
        {
            logMessage = MessageFormat.format("Cannot load series {0}", seriesInstanceUid);
            displayMessage = MessageFormat.format(Messages.getString("AbstractDicomLoaderWorker.CannotLoadSeries.Error.Message"), seriesInstanceUid);
        }

        Log.logException(logMessage, caught);

        viewerSession.onFailed(new LocalizedMessage(logMessage, displayMessage), getLocation(), this);

        boolean isPartialFailure = caught instanceof TimeoutException || caught instanceof DicomClientException || caught instanceof LocalizedLoadException;
        if (caught != null && isPartialFailure)
        {
            String detailsMessage = MessageFormat.format(Messages.getString("AbstractDicomLoaderWorker.Details.Partial.Error.Message"),
                    caught.getLocalizedMessage());

            displayMessage += detailsMessage;
        }

        showMessage(displayMessage);
    }

    private void showMessage(final String messageToReport)
    {
        // The error reporter is called on the event-dispatch thread, right away if the current
        // thread is already that thread.
        EventQueueUtilities.invokeNowOrLater(new Runnable()
        {
            public void run()
            {
                ErrorReporter.getInstance().reportMessage(viewerSession.getSession(), messageToReport);
            }
        });
    }

    @Override
    public DicomSeriesDataset createSeriesDataset(DicomSeriesHeader header) throws IOException, DicomException, J2cProtocolException
    {
        // Uses the tracker stored by handleLoaded; if no load has reported back yet, series is
        // null here.
        return new DicomStorageDataset(header, series, getSplittingPolicy());
    }

    /**
     * Runs each task on the shared thread cache instead of on the calling thread.
     */
    static Invoker defaultInvoker()
    {
        return new Invoker()
        {
            public void invoke(Runnable runnable)
            {
                ThreadCache.getUnderlyingThreadCache().execute(runnable);
            }
        };
    }

    /**
     * The first caller for a key fixes that executor's thread limit; later calls with the same key
     * get the existing executor and their maxThreads is ignored. Keys are matched by equals and
     * hashCode.
     */
    protected static synchronized Executor getExecutor(int maxThreads, Object forWhom)
    {
        BoundedExecutor result = (BoundedExecutor) executors.get(forWhom);
        if(result == null)
        {
            result = new BoundedExecutor(maxThreads, ThreadCache.getUnderlyingThreadCache());
            executors.put(forWhom, result);
        }

        return result;
    }

    /**
     * handleSuccess goes through handleResult, so a failure while building the source reaches the
     * listener as an exception, not as a success.
     */
    protected static CallListenerWrapper<DicomLoadTracker, DicomLoadTracker> wrapListener(CallListener<DicomLoadTracker> listener, final DataSource dataSource, final String seriesuid)
    {
        return new CallListenerWrapper<DicomLoadTracker, DicomLoadTracker>(listener)
        {
            public void handleResult(DicomLoadTracker tracker)
            {
                try
                {
                    // Attach a data-model source when the tracker has none yet
                    if (!tracker.hasSeriesLocation()) {
                        // The data model is read from the study database by series UID and tied to
                        // the given data source before it fills the missing location.
                        DataModel model = StudyDatabase.loadDataModel(seriesuid);
                        DataModelSource source = new DataModelSource(seriesuid, model);
                        source.setDataSource(dataSource);
                        tracker.setSeriesLocation(source);
                    }

                    super.handleSuccess(tracker);
                }
                catch (Exception error)
                {
                    super.handleException(error);
                }
            }

            public void handleSuccess(DicomLoadTracker result)
            {
                handleResult(result);
            }
        };
    }
}
