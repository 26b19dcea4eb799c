/*
 * Runs one export of a set of series as a cancellable task. call() leads through exportStudy to
 * runExport, which validates the series and downloads headers into a new temporary directory. When
 * reporting is enabled it builds encapsulated reports per accession number, then reserves disk
 * space for the computed total size and hands each series to the ExportHandler. PR and SR series
 * go straight to the handler, while other series are first loaded and then exported as whole or
 * filtered image sets. The fields seriesHeaders, filteredInstances and reports are filled during
 * preparation and read by the size and export steps, so prepareExport must run before them. Each
 * run ends in close(), which clears the study set and deletes the temporary directory; after that,
 * exportSeries refuses to run.
 */
package MelvaVo;

import FileUtilities.FileOperations;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.InternalStudySource;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.SeriesReaderException;
import Viewer.StudyInfo.ReferencedSeriesSet;
import Viewer.Util.ViewerRuntimeException;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.lib.dicomtools.JdtUtil;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.guiutilities.progress.MultiStepProgressMeter;
import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.CancellableCallable;
import com.syrobex.viewer.datasource.SeriesSource;
import com.syrobex.viewer.dicomsearch.ViewerException;
import com.syrobex.viewer.dicomstorage.TempDirManager;
import com.syrobex.viewer.export.dicomdir.DicomDirExportContext;
import com.syrobex.viewer.export.dicomdir.DicomDirExporter;
import com.syrobex.viewer.export.dicomdir.MessageListener;
import com.syrobex.viewer.export.dicomdir.ReportOrder;
import com.syrobex.viewer.export.dicomdir.SeriesLoader;
import com.syrobex.viewer.patientsearch.client.search.SeriesKey;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CancellationException;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The type parameters pass through to the ExportHandler. T is what finishExport returns, and R is
 * the extra slot of ExportResult, which exportSeries fills with null.
 */
public class DataExportTask<T, R> implements CancellableCallable {

    /**
     * Folder name passed to TempDirManager together with a random UUID string for each run.
     */
    private static final String EXPORT_FOLDER_NAME = "DicomExport";

    private ViewerSession session;
    /**
     * Set by close(). It is volatile so that a close from another thread, such as finalize, is
     * seen by exportSeries.
     */
    private volatile boolean closed = false;
    /**
     * Sources of the series to export, in export order. The constructor fills it from studyInfo,
     * and prepareExport appends any additional series.
     */
    List<SeriesSource> seriesLocations;
    /**
     * Headers keyed by series instance UID, null until prepareExport downloads them. A non-null
     * value makes later prepareExport calls skip the download.
     */
    Map<String, DicomSeriesHeader> seriesHeaders;

    /**
     * Encapsulated report headers built by prepareReports. It stays null when reporting is off,
     * and both getTotalSizeBytes and exportReports check for that.
     */
    private List<DicomSeriesHeader> reports;
    /**
     * Maps a series UID to the set of instance UIDs to export, and an entry marks that series as
     * filtered. It is empty when headersOnly is true or the handler has no additional series.
     */
    private Map filteredInstances;
    final ReferencedSeriesSet studyInfo;
    /**
     * Set by cancel() from any thread and polled by checkCancelled between steps.
     */
    private volatile boolean cancelled;
    /**
     * Separate handle that is cancelled when the user answers No to the quality warning.
     */
    Cancellable cancellable;
    private final ExportHandler<T, R> exportHandler;
    private final Optional<List<ReportOrder>> reportSources;
    private final Optional<DicomDirExportOptions> reportOptions;

    /**
     * Failed headers from the last header download, returned in ExportResult. It is empty until
     * prepareExport runs.
     */
    private ImmutableList<DicomSeriesHeader> seriesHeaderList = ImmutableList.of();
    /**
     * Reference multimap from the same download, also returned in ExportResult and empty until
     * prepareExport runs.
     */
    private ImmutableMultimap<DicomSeriesHeader, SeriesKey> searchResultsBySeries = ImmutableMultimap.of();

    /**
     * Keeps the low-quality prompt to at most once per task, even if several series are
     * incomplete.
     */
    private boolean qualityWarningShown = false;

    private MessageListener messageBar;
    private ProgressMeter progressMeter;
    /**
     * True only when reportOptions is present and its isIncludeImages returns true. When true,
     * filtering is skipped and exportImages receives convertDicom as false.
     */
    private final boolean headersOnly;
    /**
     * Working directory created by prepareExport and deleted by close(). Encapsulated reports are
     * written into it.
     */
    private java.io.File tempDirectory;

    /**
     * Stores the collaborators and immediately snapshots the series sources, so a series without a
     * usable source fails construction rather than the export.
     */
    public DataExportTask(final ViewerSession session, final ReferencedSeriesSet studyInfo, final Optional<List<ReportOrder>> reportSources,
            final Optional<DicomDirExportOptions> reportOptions, final ExportHandler<T, R> exportHandler, final MessageListener messageBar,
            final ProgressMeter progressMeter, final Cancellable cancellable) {
        this.session = session;
        this.studyInfo = studyInfo;
        this.cancellable = cancellable;
        this.exportHandler = exportHandler;
        this.messageBar = messageBar;
        this.progressMeter = progressMeter;
        this.reportSources = reportSources;
        this.reportOptions = reportOptions;
        // Absent options give false.
        this.headersOnly = this.reportOptions.map(DicomDirExportOptions::isIncludeImages).orElse(false);

        loadSeriesLocations();
    }

    /**
     * Copies each series' data source in order. It throws NullPointerException for a missing
     * source and IllegalStateException for an InternalStudySource, so the task is never
     * constructed in either case.
     */
    private void loadSeriesLocations() {
        final List<Series> allSeries = studyInfo.getAllSeries();
        seriesLocations = new ArrayList<>(allSeries.size());
        for (final Series series : allSeries) {
            final SeriesSource location = series.getDataSource();
            if (location == null) {
                throw new NullPointerException("Series had a null SeriesLocation: " + series.toDisplayString());
            }
            if (location instanceof InternalStudySource) {
                throw new IllegalStateException("Series had a TransientSeriesLocation: " + series.toDisplayString());
            }
            seriesLocations.add(location);
        }
    }

    /**
     * For each additional source, looks up its header by series UID in seriesHeaders, builds the
     * series, adds it to studyInfo and then updates it with that header. It needs seriesHeaders,
     * so it runs only from prepareExport after the download.
     */
    private void exportAdditionalSeries(final Collection additionalSeries) {
        for (final SeriesSource location : (Collection<SeriesSource>) additionalSeries) {
            final String uid = location.getSeriesInstanceUid();
            final SeriesHeader header = seriesHeaders.get(uid);
            final Series additional = retrieveSeries(location, header);
            session.getObjectSourceFactory().updateSeries(additional, header);
        }
    }

    /**
     * Creates a series from the header and location and adds it to studyInfo. releaseViewReference
     * runs in the finally block even when add throws.
     */
    private Series retrieveSeries(final SeriesSource location, final SeriesHeader header) {
        final Series series = session.getObjectSourceFactory().makeSeries(header, location);
        try {
            studyInfo.add(series);
        } finally {
            series.releaseViewReference();
        }
        return series;
    }

    /**
     * Can be called more than once, because nulling tempDirectory prevents a second directory
     * removal. runExport calls it in a finally block, and finalize calls it again.
     */
    public void close() {
        studyInfo.clear();
        if (tempDirectory != null) {
            FileOperations.removeDirectory(tempDirectory);
            tempDirectory = null;
        }
        closed = true;
    }

    @Override
    protected void finalize() throws Throwable {
        close();
        super.finalize();
    }

    /**
     * Always creates a new temporary directory first, then downloads headers only while
     * seriesHeaders is null. A repeated call therefore gets a fresh tempDirectory but reuses the
     * earlier headers.
     */
    public void prepareExport(final ProgressMeter progress) throws ExportException {

        try {
            //create a guaranteed unique directory
            final UUID uuid = UUID.randomUUID();
            tempDirectory = TempDirManager.getInstance().createTempDir(EXPORT_FOLDER_NAME, uuid.toString());

        } catch (final IOException e) {
            throw new ExportException("Cannot create a temporary directory.", e);
        }
        if (seriesHeaders != null) {
            return;
        }

        // headersOnly is passed through to the exporter, and download progress goes to the given
        // meter.
        final DicomDirExportContext context = new DicomDirExporter(session).export(new DicomDirExportContext(seriesLocations), progress, tempDirectory,
                headersOnly);
        seriesHeaders = context.getHeadersByUid();
        seriesHeaderList = context.getFailedHeaders();
        searchResultsBySeries = context.getPrReferences();

        // Additional series are taken only when headersOnly is false and the handler reports
        // additional series. Otherwise filteredInstances is empty, so every series exports all its
        // instances.
        if (headersOnly || !exportHandler.hasAdditionalSeries()) {
            filteredInstances = Collections.EMPTY_MAP;

        } else {
            filteredInstances = context.getSopUidsBySeriesUid();
            final Collection additionalSeries = context.getAdditionalSeries();
            // Appended to seriesLocations so that exportSeries visits them after the original
            // series, then registered in studyInfo.
            seriesLocations.addAll(additionalSeries);
            exportAdditionalSeries(additionalSeries);
        }

    }

    /**
     * @return true if the instances in this series should be filtered instead of all the instances included.
     */
    private boolean isFilteredSeries(final String key) {
        return filteredInstances.containsKey(key);
    }

    /**
     * @return The total number of series selected for this export
     */
    public int getSeriesCount() {
        return seriesLocations.size();
    }

    public List getSeriesLocations() {
        return seriesLocations;
    }

    /**
     * Adds each header's exported instance count, using the filtered set where one exists. For
     * example, a series of 40 images filtered to 5 adds 5.
     */
    public int countImages() {
        int res = 0;
        for (final DicomSeriesHeader header : seriesHeaders.values()) {
            res += getInstanceUids(header).size();
        }
        return res;
    }

    /**
     * Sums the encoded sizes of the exported instances of every series, then of every report. It
     * sizes the progress meter and the disk reservation, so it must run after prepareExport and
     * prepareReports.
     */
    public long getTotalSizeBytes() throws ExportException {
        long size = 0;
        for (final DicomSeriesHeader header : seriesHeaders.values()) {
            size += getSeriesSizeBytes(header);
        }

        if (reports != null) {
            for (final DicomSeriesHeader header : reports) {
                size += getSeriesSizeBytes(header);
            }
        }
        return size;
    }

    /**
     * Requires an earlier prepareExport and fails once close() has run.
     */
    protected ExportResult<T, R> exportSeries(final ProgressMeter progress) throws Exception {
        if (closed) {
            throw new IllegalStateException("DataExportController is closed");
        }
        // Each series gets 2×size progress units: loading and exporting take size each, while PR
        // and SR take a single step of 2×size. For example, image series of 100 and 300 bytes give
        // a total of 800, split into 100+100 and 300+300.
        final MultiStepProgressMeter multiStepProgressMeter = new MultiStepProgressMeter(progress, getTotalSizeBytes() * 2 /*Doubled to handle downloads and exports.*/);

        // initialize is paired with release in the finally block, so the handler is released even
        // when a series fails or the task is cancelled. finishExport runs only after the loop and
        // reports succeed.
        exportHandler.initialize();
        try {

            //This will handle any work that has to be done before the export.
            beforeExport();

            for (final SeriesSource location : seriesLocations) {
                // Checked once per series, so a cancel takes effect between series rather than
                // within one.
                checkCancelled();
                final String uid = location.getSeriesInstanceUid();
                final DicomSeriesHeader header = seriesHeaders.get(uid);
                // Sources with no header entry are skipped but are still removed from studyInfo
                // below.
                if (header != null) {
                    exportSeriesData(location, header, multiStepProgressMeter);
                }
                // Each series leaves studyInfo as soon as it is handled, whether it was exported
                // or skipped.
                studyInfo.removeByUid(uid);
            }

            exportReports();

        } finally {
            exportHandler.release();
        }

        final T result = exportHandler.finishExport();
        multiStepProgressMeter.finished();
        // The failed headers and references gathered by prepareExport go back to the caller.
        return new ExportResult<>(result, null, seriesHeaderList, searchResultsBySeries);
    }

    /**
     * Export reports after everything else.
     */
    private void exportReports() throws Exception {
        if (!isReportingEnabled() || reports == null) {
            return;
        }

        for (final DicomSeriesHeader report : reports) {
            // Reports send their progress to the task's own progressMeter rather than to the
            // multi-step meter.
            exportHandler.exportReport(report, progressMeter);
        }
    }

    private void exportSeriesData(final SeriesSource location, final DicomSeriesHeader header, final MultiStepProgressMeter progress) throws ExportException {
        final long size = getSeriesSizeBytes(header);

        // Presentation states and structured reports are not loaded. Their whole 2×size budget is
        // one step handed to the handler.
        if (Modality.getInstance(header.getSeriesModality()) == Modality.PR) {
            progress.advanceToNextStep(2 * size);
            exportHandler.exportPresentationState(header, progress.getStepMeter());

        } else if (Modality.getInstance(header.getSeriesModality()) == Modality.SR) {
            progress.advanceToNextStep(2 * size);
            exportHandler.exportStructuredReport(header, progress.getStepMeter());

        } else {
            try {
                // Marks the UID as in use for the whole load and export. The finally block removes
                // the mark even on failure.
                SeriesInUseRegistry.getInstance().addInUse(location.getSeriesInstanceUid());

                // loadSeries opens one step of size for the download, and the next line opens a
                // second step of size for the export.
                final Series series = loadSeries(location, header, progress, size);
                progress.advanceToNextStep(size);

                // Filtered series skip the quality check and export only the listed instances.
                if (isFilteredSeries(series.getSeriesInstanceUid())) {
                    final Set instances = getInstanceUids(header);
                    exportHandler.exportFilteredImages(instances, header, series, progress.getStepMeter());
                } else {
                    // The prompt appears at most once per task. checkCancelled runs right after
                    // it, so a cancel that reached this task stops the export before the images
                    // are written.
                    if (hasLowQualityImages(series) && !qualityWarningShown) {
                        warnAboutQuality();
                        checkCancelled();
                        qualityWarningShown = true;
                    }
                    exportHandler.exportImages(series, header, progress.getStepMeter(), !headersOnly);
                }

            } catch (final Exception ex) {
                // Any failure is wrapped as ExportException, including a CancellationException
                // from checkCancelled.
                throw new ExportException("Error creating series", ex);

            } finally {
                SeriesInUseRegistry.getInstance().removeInUse(location.getSeriesInstanceUid());
            }
        }
    }

    /**
     * Package-private loading hook. It opens its own progress step of size, then reads the series
     * through a SeriesLoader.
     */
    Series loadSeries(final SeriesSource location, final DicomSeriesHeader header, final MultiStepProgressMeter progress, final long size)
            throws ExportException, J2cProtocolException, DicomException, IOException, SeriesReaderException {
        //create the series
        final SeriesLoader seriesLoader = new SeriesLoader(session.getLoader(), location);
        progress.advanceToNextStep(size);
        return seriesLoader.loadSeriesFromStudy(progress.getStepMeter(), session.getObjectSourceFactory());
    }

    /**
     * This will handle any work that has to be done before the export.
     */
    void beforeExport() {
    }

    /**
     * @return true if the images in the series have low quality
     */
    boolean hasLowQualityImages(final Series series) {
        // Returns true at the first image, in any frame's dataset, whose completion is below 1.0.
        // An image at 0.5 counts; one at 1.0 does not.
        for (int i = 0; i < series.getFrameCount(); i++) {
            final ImageDataset dataset = series.getDataset(i);
            for (final ImageId imageId : dataset.getImages()) {
                if (dataset.getImageCompletion(imageId) < 1.0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Blocks the export thread until the user answers a yes/no dialog on the Swing event thread,
     * and a No answer cancels cancellable. Interruption, or an exception inside the dialog code,
     * is rethrown as ViewerRuntimeException.
     */
    private void warnAboutQuality() {
        // check here if user what to cancel
        try {
            //Invoke in EDT!!!!
            SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    final String msg = ExportMessages.getMessage("DataExportTask.QualityWarning1.ConfirmationDialog.Message")
                            + ExportMessages.getMessage("DataExportTask.QualityWarning2.ConfirmationDialog.Message");

                    // A new JFrame serves as the dialog parent.
                    final int response = MultiMonitorOptionDialog.showConfirmDialog(new JFrame(), msg,
                            ExportMessages.getMessage("DataExportTask.QualityWarning.ConfirmationDialog.Title"), JOptionPane.YES_NO_OPTION);

                    if (response == JOptionPane.NO_OPTION) {
                        cancellable.cancel();
                    }
                }
            });
        } catch (final InterruptedException e) {
            throw new ViewerRuntimeException(e);
        } catch (final InvocationTargetException e) {
            throw new ViewerRuntimeException(e);
        }
    }

    /**
     * Throws IllegalStateException at the first series without a data source, naming its UID,
     * patient ID and description.
     */
    private void validateSeries(final ReferencedSeriesSet series) {
        final Iterator iter = series.getAllSeries().iterator();
        while (iter.hasNext()) {
            final Series item = (Series) iter.next();
            if (item.getDataSource() == null) {
                throw new IllegalStateException(
                        "Cannot export series, does not have a SeriesLocation." + item.getSeriesInstanceUid() + " : " + item.getPatient().getPatientId() + " : "
                                + item.getSeriesDescription());
            }
        }
    }

    /**
     * Runs the whole pipeline in order, giving 0.2 of the progress to preparation and 0.8 to
     * export. Any exception, including cancellation, becomes a ViewerException. close() runs in
     * every case, so a second run fails in exportSeries.
     */
    private ExportResult<T, R> runExport(final ReferencedSeriesSet series, final ProgressMeter progress, final MessageListener messageBar) throws ViewerException {
        validateSeries(series);
        try {
            messageBar.onMessage(ExportMessages.getMessage("DataExportTask.DownloadingDicomHeaders.MessageBar.Text"));
            checkCancelled();

            final MultiStepProgressMeter metaProgress = new MultiStepProgressMeter(progress, 1.0);
            prepareExport(metaProgress.advanceToNextStep(0.2));

            // Must follow prepareExport, because it needs seriesHeaders and tempDirectory.
            prepareReports(messageBar);

            // The reservation includes report sizes, which is why it comes after prepareReports.
            exportHandler.reserveDiskSpace(getTotalSizeBytes());

            messageBar.onMessage(ExportMessages.getMessage("DataExportTask.RetrievingDicomData.MessageBar.Text"));
            checkCancelled();
            return exportSeries(metaProgress.advanceToNextStep(0.8));

        } catch (final Exception e) {
            throw new ViewerException(e.getMessage(), e);

        } finally {
            close();
        }
    }

    /**
     * Builds one encapsulated report for each accession number that has a matching ReportOrder,
     * writing it into tempDirectory. For example, series with accessions A, A and B, and an order
     * for A only, give one report built from the first A header seen.
     */
    private void prepareReports(final MessageListener messageBar) throws Exception {
        if (!isReportingEnabled() || seriesHeaders == null) {
            return;
        }
        messageBar.onMessage(ExportMessages.getMessage("DataExportTask.PreparingReports.MessageBar.Text"));

        reports = Lists.newArrayList();
        final Map seriesByAccession = Maps.newHashMap();
        for (final SeriesHeader header : seriesHeaders.values()) {
            // putIfAbsent keeps the first header met for each accession, so at most one report is
            // built per accession.
            seriesByAccession.putIfAbsent(header.getStudyAccessionNumber(), header);
        }

        final Map<String, ReportOrder> reportsByAccession = getReportsByAccession();

        for (final SeriesHeader header : (Collection<SeriesHeader>) seriesByAccession.values()) {
            final String accession = header.getStudyAccessionNumber();
            if (reportsByAccession.containsKey(accession)) {
                final DicomSeriesHeader report = ReportEncapsulatedExporter
                        .exportEncapsulatedReport(tempDirectory, session, header, reportsByAccession.get(accession), reportOptions.get());
                reports.add(report);
            }
        }
    }

    /**
     * Indexes the orders by accession, and a later order with the same accession replaces an
     * earlier one. It is called only after isReportingEnabled, so reportSources is present.
     */
    private Map<String, ReportOrder> getReportsByAccession() {
        final Map results = Maps.newHashMap();
        for (final ReportOrder order : reportSources.get()) {
            results.put(order.getAccession(), order);
        }
        return results;
    }

    /**
     * Reporting needs both optionals present and the options both anonymized and compressed. Any
     * other combination disables it.
     */
    private boolean isReportingEnabled() {
        if (!reportOptions.isPresent() || !reportSources.isPresent()) {
            return false;
        }

        final DicomDirExportOptions options = reportOptions.get();
        return options.isAnonymized() && options.isCompressed();
    }

    /**
     * OutOfMemoryError is not an Exception, so runExport's catch misses it. It is caught here
     * instead and turned into a ViewerException.
     */
    public ExportResult<T, R> exportStudy() throws Exception {
        try {
            return runExport(studyInfo, progressMeter, messageBar);

            //An OutOfMemoryError is reported with a more informative message.
        } catch (final OutOfMemoryError e) {
            throw new ViewerException(
                    "Not enough memory (RAM) to export these series." + "\n" + "Please try again with fewer series.", e);
        }
    }

    /**
     * Throws an unchecked CancellationException, so callers need no throws clause.
     */
    void checkCancelled() {
        if (cancelled) {
            throw new CancellationException();
        }
    }

    @Override
    public void cancel() {
        // Only sets the flag; work stops at the next checkCancelled.
        cancelled = true;
    }

    /**
     * Adds the encoded byte size of each DicomObject whose value at key 63 is in the exported
     * instance set, skipping the others. An IOException or DicomException becomes an
     * ExportException that carries the original message and stack trace, but not as its cause.
     */
    private long getSeriesSizeBytes(final DicomSeriesHeader header) throws ExportException {
        final Set instances = getInstanceUids(header);

        long size = 0;

        final Iterable<DicomObject> images = header.getDicomObjects();
        for (final DicomObject image : images) {
            if (!instances.contains((String) image.get(63))) {
                continue;
            }

            Exception failure = null;
            try {
                size += JdtUtil.getDicomObjectSizeInBytes(image, 8194);
            } catch (final IOException ex) {
                failure = ex;

            } catch (final DicomException ex) {
                failure = ex;

            }
            if (failure != null) {
                final ExportException wrapper = new ExportException(
                        "Error getting size of dicom object for series " + header.getSeriesInstanceUid() + ": " + failure.toString());
                wrapper.setStackTrace(failure.getStackTrace());
                throw wrapper;
            }
        }
        return size;
    }

    /**
     * Filtered series return their stored instance set; other series return the header's full set.
     */
    private Set getInstanceUids(final DicomSeriesHeader header) {
        final String uid = header.getSeriesInstanceUid();
        if (isFilteredSeries(uid)) {
            return (Set) (filteredInstances.get(uid));
        } else {
            return header.getImageSopInstances();
        }
    }

    @Override
    public Object call() throws Exception {
        return exportStudy();
    }
}
