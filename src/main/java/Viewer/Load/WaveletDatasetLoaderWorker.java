/*
 * Loads one PACS series as a wavelet-streamed dataset and reports the outcome to a LoadListener.
 * When the DICOM SCP listener is connected, run first deletes the locally stored series if its
 * database model is missing or differs from the search model, then obtains the dataset through
 * fetchDataset. Writable datasets are compared against the instance count from the search results,
 * and a shortfall is posted as a notification on the AWT event thread. Success goes to onLoaded
 * and, for stream readers, to StreamReaderManager registration; any Throwable ends in onFailed
 * with a localized message.
 */
package Viewer.Load;

import FileUtilities.DirectoryLock;

import MelvaVo.Messages;
import MelvaVo.PacsSeriesLocation;
import MelvaVo.StreamReader;
import MelvaVo.StreamReaderManager;

import Notification.NotificationSeverity;
import Notification.NotificationType;

import StringUtilities.StringCheck;

import Viewer.Imaging.Dataset.AbstractSeriesDataset;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.SeriesIndexCallback;
import Viewer.Imaging.Dataset.WaveletSeriesReader;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.DicomEventDispatcher;
import Viewer.StudyInfo.Series;
import Viewer.Util.DicomScpListener;
import Viewer.Util.Log;

import com.archimed.dicom.DicomException;
import com.google.common.base.Optional;
import com.google.common.base.Supplier;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.lib.dicomtools.SeriesSplittingPolicy;
import com.syrobex.lib.guiutilities.localization.LocalizedMessage;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;
import com.syrobex.lib.j2cprotocol.J2cSeriesWithoutImageDataException;
import com.syrobex.lib.waveletclient.LogDebugInfo;
import com.syrobex.lib.waveletclient.StreamingImageTaskExecutor;
import com.syrobex.lib.waveletclient.WaveletConnectionParameters;
import com.syrobex.viewer.datasource.FileRequirementChecker;
import com.syrobex.viewer.datasource.SeriesSource;
import com.syrobex.viewer.dicomstorage.DicomStorageUtilities;
import com.syrobex.viewer.dicomstorage.database.StudyDatabase;
import com.syrobex.viewer.intelepacs.StudyWithModel;

import java.awt.EventQueue;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class WaveletDatasetLoaderWorker extends LoadWorker
{
    /**
     * Appended to trace messages when the location is not a StudyWithModel, because both checks
     * that need the search model are then skipped.
     */
    private static final String SEARCHER_MISSING_MESSAGE = "DataSource.getSeriesSearcher().findStudies() was never used to find the Studies/Series.";

    /**
     * A negative ratio, which LossyAwareRatioProvider treats as a request for the modality's
     * default compression ratio.
     */
    static final double UNSET_RATIO = -1.0d;

    private final LoadListener loaderContext;
    private final String studyInstanceUid;
    private LogDebugInfo debugInfo;

    private final PacsSeriesLocation series;
    /**
     * Passed to LossyAwareRatioProvider as its fixed ratio; a negative value selects the modality
     * default instead.
     */
    private final double scaleFactor;
    /**
     * Forwarded to DatasetCacheAndDatabaseUpdater for each image reader that is created with a
     * directory lock.
     */
    final boolean cacheImages;
    final ViewerNotificationPoster notifier;

    public WaveletDatasetLoaderWorker(LoadListener loaderContext, PacsSeriesLocation series, SeriesSplittingPolicy splittingPolicy, double scaleFactor, boolean cacheImages)
    {
        super(series, splittingPolicy);
        this.loaderContext = loaderContext;
        this.series = series;
        this.scaleFactor = scaleFactor;
        this.cacheImages = cacheImages;
        // The header may not be in the session's series set yet; then the study UID stays empty
        // and the debug info carries only the series UID.
        SeriesHeader seriesHeader = loaderContext.getSession().getSeriesSet().getSeriesHeader(series.getSeriesInstanceUid());
        if (seriesHeader != null)
        {
            studyInstanceUid = seriesHeader.getStudyInstanceUid();
            debugInfo = new LogDebugInfo(seriesHeader.getSeriesInstanceUid(), seriesHeader.getStudyAccessionNumber(), seriesHeader.getSeriesNumber(), "Series Loader");
        }
        else
        {
            studyInstanceUid = "";
            debugInfo = new LogDebugInfo(this.series.getSeriesInstanceUid());
        }
        // The notifier is bound to this study and series, so the study UID here may be the empty
        // string.
        notifier = new ViewerNotificationPoster(loaderContext.getSession(), studyInstanceUid, this.series.getSeriesInstanceUid());
    }

    @Override
    public void run()
    {
        // Outdated-series cleanup is tied to a connected SCP listener and always runs before the
        // dataset is fetched.
        if (DicomScpListener.getInstance().isConnected())
        {
            removeOutdatedSeries();
        }

        try
        {
            AbstractSeriesDataset dataset = fetchDataset();
            // Read-only datasets skip the instance-count comparison entirely.
            if (!dataset.isReadOnly())
            {
                verifySopInstanceCount(dataset.getSeriesHeader(), getLocation());
            }

            loaderContext.onLoaded(dataset, getLocation(), this);
            if (dataset instanceof StreamReader)
            {
                StreamReaderManager.getInstance().register((StreamReader)dataset);
            }
        }
        catch (Throwable error)
        {
            // Because Throwable is caught, errors as well as exceptions end in onFailed, so the
            // listener always hears back. A series without usable image data gets only the failure
            // callback. Every other failure is also logged and posted as a major network
            // notification with the detailed text.
            String errorTitle, errorMessage;
            if (error instanceof J2cSeriesWithoutImageDataException)
            {
                errorTitle = "Image contains no image data or unsupported image data. " + error.getMessage();
                errorMessage = Messages.getMessage("WaveletDatasetLoaderWorker.InvalidImageData.Error.Message");
            }
            else
            {
                errorTitle = MessageFormat.format("Error loading series {0}", getLocation().getSeriesInstanceUid());
                errorMessage = MessageFormat.format(Messages.getMessage("WaveletDatasetLoaderWorker.ErrorLoadingSeries.Error.Message"), getLocation().getSeriesInstanceUid());
                Log.logException(errorTitle, error);
                notifyError(errorMessage, errorTitle, Optional.of(error), NotificationSeverity.MAJOR, NotificationType.NETWORK, "IV_2");
                // Title and message are reassigned after the notification: the notification keeps
                // the detailed text, while onFailed receives the generic cannot-open text.
                errorTitle = "Cannot open series ...";
                errorMessage = Messages.getMessage("WaveletDatasetLoaderWorker.CannotOpenSeries.Error.Message");
            }
            loaderContext.onFailed(new LocalizedMessage(errorTitle, errorMessage), getLocation(), this);
        }
    }

    // Warns when the search results report more instances than the loaded series header contains.
    private void verifySopInstanceCount(SeriesHeader seriesHeader, SeriesSource location)
    {
        // run passes getLocation() as location, so this instanceof test also guards the cast of
        // location below.
        if (!(getLocation() instanceof StudyWithModel))
        {
            Log.trace("Could not check for number of sop instances mismatch " +
                       "because " + SEARCHER_MISSING_MESSAGE);
            return;
        }

        DataModel dataModel = ((StudyWithModel)location).getModel();
        Integer numberOfRelatedImages = (Integer)dataModel.getProperty(DicomAttribute.NumberOfSeriesRelatedImages);
        // Null when the data source did not supply the attribute; the comparison is then skipped
        // with a trace.
        if (numberOfRelatedImages == null)
        {
            Log.trace("Could not check for number of sop instances mismatch " +
                       "because information is not available from the data source.");
            return;
        }

        int numberOfLocalImages = seriesHeader.getAllSopInstances().size();
        // Only a shortfall is reported: 120 related images against 118 local ones warns, while
        // more local instances than the search count pass silently.
        if (numberOfRelatedImages > numberOfLocalImages)
        {
            String descriptor = (String)dataModel.getProperty(DicomAttribute.SeriesDescription);
            // The descriptor falls back in order: the quoted description, then '#' plus the series
            // number, then the series UID; a blank description with series number 3 gives #3.
            if (StringCheck.isStringBlank(descriptor))
            {
                Integer seriesNumber = (Integer)dataModel.getProperty(DicomAttribute.SeriesNumber);
                if (seriesNumber != null)
                {
                    descriptor = '#' + seriesNumber.toString();
                }
                else
                {
                    descriptor = location.getSeriesInstanceUid();
                }
            }
            else
            {
                descriptor = '"' + descriptor + '"';
            }

            // The localized message receives the related count, the descriptor and the local
            // count, in that order.
            String errorTitle = MessageFormat.format(Messages.getMessage(
                                                     "WaveletDatasetLoaderWorker.NotAllImagesWereLoaded.Error.Message"),
                                                     numberOfRelatedImages, descriptor,  numberOfLocalImages);
            String notificationTitle = MessageFormat.format(
                                           "Detected mismatch in number of instances:\n" +
                                           " Search results contains {0} instances\n" +
                                           " SeriesHeader contains {1} instances for series:{2}\n" +
                                           "This can happen if the series is being received right now " +
                                           "or the SeriesHeader.ish and the number of j2c files are not in sync.",
                                           new Object[]{numberOfRelatedImages,
                                                        numberOfLocalImages,
                                                        location.getSeriesInstanceUid()});
            Log.warning(notificationTitle);
            // The localized text becomes the user message and the detailed English text the log
            // message, posted as critical application-data severity.
            notifyError(errorTitle, notificationTitle, Optional.<Throwable>absent(), NotificationSeverity.CRITICAL, NotificationType.APPLICATION_DATA, "IV_27");
        }
    }

    private void removeOutdatedSeries()
    {
        if (!(getLocation() instanceof StudyWithModel))
        {
            Log.trace("Could not check if the series in the database needs updating because " + SEARCHER_MISSING_MESSAGE);
            return;
        }

        try
        {
            StudyWithModel study = (StudyWithModel)getLocation();
            // The stored model is looked up by the series UID of the search result.
            DataModel model = StudyDatabase.loadStudyModel(study.getSeriesInstanceUid());
            // A missing stored model, or one whose values differ from the search model, deletes
            // the local series under the study UID taken from the search model.
            if (model == null || FileRequirementChecker.hasDifferentValues(study.getModel(), model))
            {
                String studyInstanceUid = (String)study.getModel().getProperty(DicomAttribute.StudyInstanceUID);
                DicomStorageUtilities.deleteSeries(studyInstanceUid, study.getSeriesInstanceUid());
            }
        }
        catch (Exception e)
        {
            // Failures here are only logged, so loading goes on with whatever is stored.
            Log.logException("Could not check the database or remove old series.", e);
        }
    }

    private void notifyError(final String userMessage, final String logMessage, final Optional<Throwable> throwable,
                             final NotificationSeverity severity, final NotificationType type, final String supportNumber)
   {
       // Posting is handed to the AWT event dispatch thread through invokeLater, so the caller
       // does not wait for it.
       EventQueue.invokeLater(new Runnable() {
        @Override
        public void run()
        {
            notifier.postNotification(userMessage, logMessage, throwable, severity, type, supportNumber);
        }
    });
    }

    @Override
    public AbstractSeriesDataset loadDataset() throws J2cProtocolException, IOException, DicomException
    {
        // Connection parameters are built by the session for the series' own host.
        WaveletConnectionParameters params = loaderContext.getSession().createWaveletParameters(series.getHost());
        // The reader gets a LossyAwareRatioProvider built from scaleFactor, the shared streaming
        // executor, an index callback bound to the session, and the session timeout in
        // milliseconds.
        WaveletSeriesReader seriesDataset = new WaveletSeriesReader(params, series.getSeriesInstanceUid(), new LossyAwareRatioProvider(scaleFactor, loaderContext),
                                                                    getSplittingPolicy(), debugInfo, StreamingImageTaskExecutor.getInstance(),
                                                                    createStudyCallback(loaderContext.getSession()), getSessionTimeoutMillis(loaderContext.getSession()))
        {
            // Each image reader created under a directory lock gets DatasetCacheAndDatabaseUpdater
            // installed for that directory; readers created without a lock are returned unchanged.
            @Override
            protected ImageDataset createReader(DirectoryLock directoryLock, int imageIndex)
            {
                ImageDataset imageDataset = super.createReader(directoryLock, imageIndex);
                if (directoryLock != null)
                {
                    DatasetCacheAndDatabaseUpdater.install(directoryLock.getDirectory(), imageDataset, cacheImages);
                }
                return imageDataset;
            }
        };

        // If the reader's connection parameters report a modified proxy type, the session's
        // wavelet host settings are updated with them.
        WaveletConnectionParameters proxyParameters = seriesDataset.getConnectionParameters();
        if (proxyParameters.proxyTypeModified())
        {
            loaderContext.getSession().updateWaveletHosts(proxyParameters);
        }

        return seriesDataset;
    }

    /**
     * The session timeout is held in seconds, so a value of 30 becomes 30000 ms.
     */
    public static long getSessionTimeoutMillis(ViewerSession session)
    {
        return TimeUnit.SECONDS.toMillis(session.getSessionTimeout());
    }

    /**
     * The callback resolves the series in the session, loads the supplied image index into it and
     * fires a series event with the converted instances. Unknown series UIDs are ignored, and the
     * finally block releases the view reference even when loading or dispatch throws.
     */
    private static SeriesIndexCallback createStudyCallback(final ViewerSession session)
    {
        return new SeriesIndexCallback()
        {
            @Override
            public void onImageIndexReady(String seriesInstanceUid, Supplier<Map<String, List<ImageId>>> images)
            {
                Series series = session.getSeriesSet().getSeries(seriesInstanceUid);
                if (series == null)
                {
                    return;
                }
                try
                {
                    List convertedImages = series.loadInstances(images, true);
                    DicomEventDispatcher.fireSeriesEvent(session, series, convertedImages);
                }
                finally
                {
                    series.releaseViewReference();
                }
            }
        };
    }
}
