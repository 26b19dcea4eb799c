/*
 * Turns the series of a DICOMDIR export into loaded headers in the work directory and then follows
 * presentation-state (PR) references to bring in the series those PRs point at. export runs a
 * fixed sequence: load the requested series while advancing progress, scan the loaded PR headers
 * for referenced series, locate those series per data source, load them without progress, and
 * optionally anonymize. All state lives in the passed context, which each step reads and extends.
 * The order matters because the PR scan sees only headers already loaded, and the second load sees
 * only series the reference lookup added. A failed series load stops the export with
 * ExportException, while PR parse failures and unresolved references are logged or recorded and
 * the export continues.
 */
package com.syrobex.viewer.export.dicomdir;

import DataStructures.CollectionUtilities;

import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.ExportException;

import Viewer.Load.DicomObjectSupplierLoader;
import Viewer.Session.ViewerSession;
import Viewer.Util.ViewerRuntimeException;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.tools.Sequences;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableListMultimap;
import com.syrobex.lib.dicomtools.DicomObjectSupplierListProducer;
import com.syrobex.lib.dicomtools.DicomObjectSupplierListProducerFactory;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.dicomtools.PrivateElement;
import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.FunctionResultBundle;
import com.syrobex.tools.lib.concurrent.TaskControllerStream;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.SeriesSource;
import com.syrobex.viewer.patientsearch.client.search.SeriesKey;

import org.apache.commons.lang.StringUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.Map;
import java.util.Set;

import static Viewer.Util.Log.error;
import static Viewer.Util.Log.trace;
import static Viewer.Util.Log.warning;

public class DicomDirExporter {
    private ViewerSession session;

    public DicomDirExporter(ViewerSession session) {
        this.session = session;
    }

    public DicomDirExportContext export(DicomDirExportContext dicomDirExportContext,
                                        ProgressMeter progressMeter, File workDir, boolean anonymize) throws ExportException {
        loadSeries(dicomDirExportContext.series, progressMeter, workDir, dicomDirExportContext);
        collectPrReferences(dicomDirExportContext);
        loadReferencedSeries(dicomDirExportContext);
        // The second pass uses the null meter, so the meter advanced during the first pass is left
        // as it is.
        loadSeries(dicomDirExportContext.additionalSeries,
                ProgressMeter.NULL_PROGRESS_METER, workDir, dicomDirExportContext);
        if (anonymize) {
            // With anonymization the caller receives a new context, not the one passed in.
            return new DicomDirAnonymizer(session).anonymize(progressMeter, workDir, dicomDirExportContext);
        } else {
            return dicomDirExportContext;
        }
    }

    private void loadSeries(Collection<SeriesSource> seriesSources, ProgressMeter progressMeter,
                            File workDir, DicomDirExportContext dicomDirExportContext) throws ExportException {
        int numCompleted = 0;
        int seriesSize = seriesSources.size();
        for (SeriesSource series : seriesSources) {
            String seriesInstanceUid = series.getSeriesInstanceUid();
            // Series whose header already exists are skipped without advancing progress, so a
            // series that is both requested and referenced is loaded once.
            if (dicomDirExportContext.headersByUid.containsKey(seriesInstanceUid)) {
                continue;
            }

            Exception exceptionFromLoad = null;

            try {
                // The temporary file is named after the series UID inside workDir.
                File tempFile = new File(workDir, seriesInstanceUid);
                DebugUtilities.printDebug("Created temporary file: " + tempFile.getAbsolutePath());
                DicomObjectSupplierListProducer producer = DicomObjectSupplierListProducerFactory.create(tempFile,
                        accessionNumberPostfixRemover());
                DicomSeriesHeader result = DicomObjectSupplierLoader.createSeriesHeader(session, series, producer);
                dicomDirExportContext.headersByUid.put(seriesInstanceUid, result);
            } catch (IOException | DicomException err) {
                exceptionFromLoad = err;
            }
            // Rethrown outside the try, so the first failure stops the loop; headers loaded before
            // it remain in the context.
            throwIfFailed(exceptionFromLoad);

            numCompleted++;
            double percent = (double) numCompleted / (double) seriesSize;
            progressMeter.advanceMeter(percent);
        }
    }

    /**
     * The new exception takes the original's toString as its message and copies its stack trace,
     * but does not attach the original as its cause.
     */
    private static void throwIfFailed(Exception exceptionFromLoad) throws ExportException {
        if (exceptionFromLoad != null) {
            ExportException exportException = new ExportException(exceptionFromLoad.toString());
            exportException.setStackTrace(exceptionFromLoad.getStackTrace());
            throw exportException;
        }
    }

    /**
     * Strips the IMS postfix (read from the object's private element) from accession numbers longer than
     * 16 characters that end with it, so the exported objects carry the plain accession number.
     */
    @VisibleForTesting
    static Function<DicomObject, DicomObject> accessionNumberPostfixRemover() {
        return new Function<DicomObject, DicomObject>() {
            private static final int MIN_ACCESSION_LENGTH = 16;

            @Override
            public DicomObject apply(DicomObject dicomObject) {
                try {
                    String accessionNumber = dicomObject.getS(77);
                    String postFix = PrivateElement.getImsPostFix(dicomObject);

                    // Example: an 18-character accession ending in XY with postfix xy matches,
                    // because the comparison ignores case, and becomes its first 16 characters; an
                    // accession of exactly 16 characters is never changed.
                    if (accessionNumber != null && StringUtils.isNotBlank(postFix) && accessionNumber.length() > MIN_ACCESSION_LENGTH &&
                            accessionNumber.toUpperCase().endsWith(postFix.toUpperCase())) {
                        // An IllegalStateException raised here is not a DicomException, so it is
                        // not caught below and propagates.
                        Preconditions.checkState(accessionNumber.length() > postFix.length(),
                                "Postfixed acc number [" + accessionNumber + "] should be longer than postfix [" +
                                        postFix + "] !");
                        dicomObject.set(77,
                                accessionNumber.substring(0, accessionNumber.length() - postFix.length()));
                    }
                } catch (DicomException e) {
                    // On a read or write error the object is still returned, without the
                    // stripping.
                    DebugUtilities.printException("Error reading accession number or postfix", e);
                }

                return dicomObject;
            }

        };
    }

    private static void loadReferencedSeries(DicomDirExportContext dicomDirExportContext) {
        // Filled by collectPrReferences, so this step must run after it.
        List<PendingReference> references = dicomDirExportContext.pendingReferences;
        if (references.isEmpty()) {
            return;
        }

        // Grouping gives each data source a single lookup for all of its keys.
        ImmutableListMultimap<DataSource, SeriesKey> dataSourceSeriesKeyMultimap = groupByDataSource(references);
        List<SeriesSource> additionalSeries = new LinkedList<>();
        for (Map.Entry<DataSource, Collection<SeriesKey>> entry : dataSourceSeriesKeyMultimap.asMap().entrySet()) {
            List<SeriesSource> list = fetchSeries(entry.getKey(), new ArrayList<>(entry.getValue()), dicomDirExportContext);
            additionalSeries.addAll(list);
        }

        // Added only after every data source has been searched; an exception from fetchSeries
        // leaves the list unchanged.
        dicomDirExportContext.additionalSeries.addAll(additionalSeries);
    }

    private static ImmutableListMultimap<DataSource, SeriesKey> groupByDataSource(List<PendingReference> references) {
        // The referenced series is looked up under the PR's own study UID; a series referenced
        // several times yields several equal keys.
        return CollectionUtilities.createListMultiMap(
                references,
                pendingReference -> pendingReference.dataSource,
                pendingReference -> new SeriesKey(pendingReference.studyInstanceUid,
                        pendingReference.referencedSeriesUid)
        );
    }

    private static List<SeriesSource> fetchSeries(DataSource dataSource, List<SeriesKey> series,
                                                  DicomDirExportContext dicomDirExportContext) {
        AtomicReference<TaskControllerStream<FunctionResultBundle<SeriesSource, SeriesKey>>> taskStream = new AtomicReference<>();
        try {
            // The lookup is started through the event queue. The reference carries its
            // result out of the lambda.
            EventQueueUtilities.invokeAndWaitFromAnyThread(() -> taskStream.set(dataSource.getSearchView().locateSeries(series)));
        } catch (InterruptedException e) {
            // Restores the interrupt flag before wrapping, so callers further up can still see the
            // interruption.
            Thread.currentThread().interrupt();
            throw new ViewerRuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new ViewerRuntimeException(e);
        }

        List<FunctionResultBundle<SeriesSource, SeriesKey>> locations = CallableUtilities.getNoThrows(taskStream.get());
        ImmutableCollection<Throwable> throwables = FunctionResultBundle.extractExceptionsAsMap(locations).values();
        if (throwables.size() > 0) {
            List<SeriesKey> failedKeys = new ArrayList<>(FunctionResultBundle.extractExceptionsAsMap(locations).keySet());
            reportMissingReferences(failedKeys, throwables, dicomDirExportContext);
        }
        // Only the series that were found are returned; failed keys have already been reported
        // above.
        return FunctionResultBundle.extractResultsOnlyAsList(locations);
    }

    /**
     * Every key whose lookup failed is recorded against each PR series that references it.
     */
    private static void reportMissingReferences(List<SeriesKey> series,
                                                ImmutableCollection<Throwable> throwables, DicomDirExportContext dicomDirExportContext) {
        // A trace line is written only when more than one lookup failed.
        if (throwables.size() > 1) {
            trace("Got " + throwables.size() +
                    " exceptions while looking for SeriesLocations while exporting to a DicomDir..");
        }

        for (SeriesKey refMiss : series) {
            Collection<String> prUids = dicomDirExportContext.prSeriesByReferencedUid.get(refMiss.getSeriesInstanceUid());
            if (prUids != null) {
                for (String prRef : prUids) {
                    // put returns true only for a new pair, so each missing series is logged at
                    // most once per PR series; the key is the PR's loaded header.
                    if (dicomDirExportContext.prReferences.put(dicomDirExportContext.headersByUid.get(prRef), refMiss)) {
                        error(MessageFormat.format("PR series {0} refrences unknown series {1}",
                                prRef, refMiss.getSeriesInstanceUid()));
                    }
                }

            } else {
                warning("Cannot find PR series from referenced series: " + refMiss);
            }
        }
    }

    private static void collectPrReferences(DicomDirExportContext dicomDirExportContext) {
        // Only headers loaded so far are scanned, which means the requested series from the first
        // pass.
        for (DicomSeriesHeader ditom : dicomDirExportContext.headersByUid.values()) {
            if (Modality.PR != Modality.getInstance(ditom.getSeriesModality())) {
                continue;
            }
            String seriesUid = ditom.getSeriesInstanceUid();
            for (DicomObject img : ditom.getDicomObjects()) {
                try {
                    readPrReferences(ditom.getStudyInstanceUid(), seriesUid, img, dicomDirExportContext);
                } catch (DicomException e) {
                    DebugUtilities.printException("Warning, failed to parse PR DICOM object " + seriesUid + ", will not be exported. ", e);
                    // Added once for each object that fails, so a header can appear more than
                    // once; the remaining objects of the series are still read.
                    dicomDirExportContext.failedHeaders.add(ditom);
                }
            }
        }
    }

    private static void readPrReferences(String studyInstanceUid, String prSeriesInstanceUid, DicomObject image, DicomDirExportContext dicomDirExportContext)
            throws DicomException {
        Sequences sequences = new Sequences(image);
        int ref_ss = image.getSize(109);
        // One pass for each item of the element 109 sequence in this PR object.
        for (int ss = 0; ss < ref_ss; ss++) {
            String refSeriesUid = sequences.getS(109, ss, 426);
            // Recorded even when the referenced series is already loaded, so failure reports can
            // find the PRs that point at it.
            dicomDirExportContext.prSeriesByReferencedUid.put(refSeriesUid, prSeriesInstanceUid);
            // Only series not yet loaded get SOP UIDs and a pending reference; repeated references
            // add repeated pending entries.
            if (!dicomDirExportContext.headersByUid.containsKey(refSeriesUid)) {
                // The LinkedHashSet drops SOP UIDs already collected from other PR objects.
                Set<String> sopUids = dicomDirExportContext.sopUidsBySeriesUid.get(refSeriesUid);
                if (sopUids == null) {
                    sopUids = new LinkedHashSet<>();
                    dicomDirExportContext.sopUidsBySeriesUid.put(refSeriesUid, sopUids);
                }

                int ref_cis = sequences.getSize(109, ss, 113);
                for (int cis = 0; cis < ref_cis; cis++) {
                    sopUids.add(sequences.getS(109, ss, 113, cis, 116));
                }

                // The lookup uses the data source of the PR series itself.
                dicomDirExportContext.pendingReferences.add(new PendingReference(studyInstanceUid, findDataSource(prSeriesInstanceUid,
                        dicomDirExportContext), refSeriesUid));
            }
        }
    }

    private static DataSource findDataSource(String prSeriesInstanceUid, DicomDirExportContext dicomDirExportContext) {
        // The PR series must be one of the context's listed series; a UID missing from seriesByUid
        // leads to a NullPointerException on the next line.
        SeriesSource PRSeries = dicomDirExportContext.seriesByUid.get(prSeriesInstanceUid);
        return PRSeries.getDataSource();
    }
}
