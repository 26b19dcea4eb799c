/*
 * Replaces the anonymizable series of a DICOMDIR export with anonymized copies obtained from the
 * remote anonymization service. anonymize builds a new context over the main and additional
 * series, collects the UIDs of series whose data source is anonymizing, and passes them through
 * three steps. requestAnonymization asks for a bundle and waits until it is ready, downloadBundle
 * saves it as a zip in the work directory, and extractSeries unpacks it. The outer zip holds one
 * inner zip per series, and each inner zip holds that series' object files. The steps must run in
 * that order because each one consumes the previous result; they are public static so tests can
 * call them one by one.
 */
package com.syrobex.viewer.export.dicomdir;

import MelvaVo.ExportException;

import Viewer.Session.ViewerSession;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.syrobex.ivservice.protocol.anonymization.IvAnonymizationRequest;
import com.syrobex.ivservice.protocol.anonymization.IvAnonymizationRequestJobId;
import com.syrobex.ivservice.protocol.anonymization.IvAnonymizationService1;
import com.syrobex.lib.dicomtools.DicomObjectSupplier;
import com.syrobex.lib.dicomtools.FileDicomObjectSupplier;
import com.syrobex.lib.dicomtools.uid.SeriesInstanceUidIms;
import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.tools.lib.functional.CollectorsUtils;
import com.syrobex.viewer.datasource.SeriesSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DicomDirAnonymizer {
    /**
     * One listener instance is shared by every FileDicomObjectSupplier created during extraction.
     */
    private static final FileDicomObjectSupplier.Listener dicomListener = new DebugLoggingListener();
    /**
     * Supplies the random parts of work-directory names, so repeated exports into one directory do
     * not reuse a name.
     */
    private static final Random random = new Random();
    private ViewerSession session;

    DicomDirAnonymizer(ViewerSession session) {
        this.session = Objects.requireNonNull(session);
    }

    /**
     * Returns a new context whose header map holds only headers built from the extracted files;
     * the passed context is not modified.
     */
    DicomDirExportContext anonymize(ProgressMeter progressMeter, File workDir,
                                    DicomDirExportContext dicomDirExportContext) throws ExportException {
        // The copy lists the main series followed by the additional series, and all its other
        // collections, the header map included, start empty.
        DicomDirExportContext dicomDirExportContextToReturn = dicomDirExportContext.withAdditionalSeries();
        // Fails with ExportException before any request when no anonymization service can be
        // found.
        IvAnonymizationService1 anonymizationService = session.getDataSource()
                .getAnonymizationService()
                .findService().orElseThrow(() -> new ExportException("Anonymization service is not available"));
        // Only series whose data source is anonymizing are requested; the set drops repeated UIDs.
        ImmutableSet<SeriesInstanceUidIms> allSeriesInstanceUidsToAnonymize = dicomDirExportContextToReturn.series.stream()
                .filter(DicomDirAnonymizer::isAnonymizableSeries)
                .map(SeriesSource::getSeriesInstanceUid)
                .map(SeriesInstanceUidIms::new)
                .collect(CollectorsUtils.toImmutableSet());
        try {
            IvAnonymizationRequestJobId requestId = requestAnonymization(anonymizationService, allSeriesInstanceUidsToAnonymize);
            Path bundlePath = downloadBundle(anonymizationService, requestId, workDir);
            ImmutableMap<String, List<DicomObjectSupplier>> extractedSeries = extractSeries(bundlePath, workDir, progressMeter);
            // Keys are the inner zip entry names as chosen by the service, not UIDs read from the
            // extracted objects.
            extractedSeries.keySet().forEach(x -> dicomDirExportContextToReturn.getHeadersByUid().put(
                    x, new DicomSeriesHeader(extractedSeries.get(x))));
            return dicomDirExportContextToReturn;
        } catch (IOException e) {
            DebugUtilities.printException("Error anonymizing", e);
            // The IOException's toString becomes the message and the exception is kept as the
            // cause.
            throw new ExportException(e.toString(), e);
        }
    }

    @VisibleForTesting
    public static IvAnonymizationRequestJobId requestAnonymization(
            IvAnonymizationService1 anonymizationService,
            ImmutableSet<SeriesInstanceUidIms> allSeriesInstanceUidsToAnonymize) throws ExportException {
        try {
            IvAnonymizationRequestJobId requestId = anonymizationService.requestBundleAnonymization(new IvAnonymizationRequest(allSeriesInstanceUidsToAnonymize));
            // Polls once a second until the service reports the bundle ready or the thread is interrupted.
            while (!anonymizationService.isAnonymizedBundleReady(requestId)) {
                // Interruption is checked only between polls; parkNanos returns early on interrupt
                // without clearing the flag, so the next pass sees it while the bundle is still
                // not ready. There is no overall time limit.
                if (Thread.currentThread().isInterrupted()) {
                    throw new ExportException("Interrupted while waiting for anonymized bundle");
                }
                LockSupport.parkNanos(TimeUnit.SECONDS.toNanos(1));
            }
            return requestId;
        } catch (ServiceException e) {
            throw new ExportException("Error requesting anonymization of bundle", e);
        }
    }

    @VisibleForTesting
    public static Path downloadBundle(
            IvAnonymizationService1 anonymizationService,
            IvAnonymizationRequestJobId requestId,
            File workDir) throws IOException, ExportException {
        // The name combines a random number and the current time in milliseconds, giving a form
        // like anonymized_series_123_456.zip.
        Path toLocation = Paths.get(workDir.getAbsolutePath(), String.format(
                "anonymized_series_%s_%s.zip",
                Math.abs(random.nextInt()),
                System.currentTimeMillis()
        ));
        try (InputStream inputStream = anonymizationService.downloadAnonymizedBundle(requestId)) {
            // REPLACE_EXISTING lets a same-named file be overwritten instead of making the copy
            // fail.
            Files.copy(inputStream, toLocation, StandardCopyOption.REPLACE_EXISTING);
        } catch (ServiceException e) {
            throw new ExportException("Error downloading bundle from IV service", e);
        } finally {
            try {
                anonymizationService.deleteBundle(requestId);
            } catch (ServiceException e) {
                // a failed remote deletion of the bundle does not stop the export
            }
        }
        return toLocation;
    }

    @VisibleForTesting
    public static ImmutableMap<String, List<DicomObjectSupplier>> extractSeries(Path zip, File workDir, ProgressMeter progressMeter) throws IOException {
        ImmutableMap.Builder<String, List<DicomObjectSupplier>> seriesToDicomObjectSuppliersBuilder = ImmutableMap.builder();
        // The outer zip is unpacked into allseries_<random> under workDir, and each resulting
        // entry is one inner zip.
        ImmutableList<Path> extract = unzip(zip, new File(workDir, "allseries_" + Math.abs(random.nextInt())));
        int numCompleted = 0;
        int seriesSize = extract.size();
        for (Path path : extract) {
            // Each inner zip gets its own directory, sops_<entry name>, so the object files of
            // different series do not overwrite each other.
            ImmutableList<Path> locations = unzip(path, new File(workDir, "sops_" + path.getFileName().toString()));
            seriesToDicomObjectSuppliersBuilder.put(path.getFileName().toString(), locations.stream()
                    .map(Path::toFile)
                    .map(location -> new FileDicomObjectSupplier(dicomListener, location, true))
                    .collect(Collectors.toList()));
            numCompleted++;
            // Reports the fraction of series done, e.g. 0.25, 0.5, 0.75, 1.0 for four series; with
            // no entries the loop body never runs, so there is no division by zero.
            double percent = (double) numCompleted / (double) seriesSize;
            progressMeter.advanceMeter(percent);
        }
        // Guava's builder throws IllegalArgumentException when two inner entries have the same
        // name.
        return seriesToDicomObjectSuppliersBuilder.build();
    }

    /**
     * Writes each zip entry to a file directly under buildPath, in zip order, and returns the
     * written paths in that order.
     */
    private static ImmutableList<Path> unzip(Path source, File buildPath) throws IOException {
        // If the directory cannot be created, the first Files.copy below throws an IOException.
        buildPath.mkdirs();
        Path basePath = Paths.get(buildPath.getAbsolutePath()).normalize();
        ImmutableList.Builder<Path> unzippedFilesLocations = ImmutableList.builder();
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(source.toFile()))) {
            ZipEntry zipEntry;
            while ((zipEntry = zis.getNextEntry()) != null) {
                String zippedFileName = zipEntry.getName();
                Path unzippedFilePath = Paths.get(buildPath.getAbsolutePath(), zippedFileName).normalize();
                // Rejects entries whose normalized path leaves the directory or equals it. For
                // example, with buildPath /w/a the entry ../b resolves to /w/b and is refused, as
                // is an entry named . that resolves to /w/a itself.
                if (!unzippedFilePath.startsWith(basePath) || unzippedFilePath.equals(basePath)) {
                    throw new IOException("Zip entry resolves outside of the extraction directory: " + zippedFileName);
                }
                // Files.copy reads only up to the end of the current entry; no parent directories
                // are created, so an entry inside a subfolder fails unless that folder already
                // exists.
                Files.copy(zis, unzippedFilePath, StandardCopyOption.REPLACE_EXISTING);
                zis.closeEntry();
                unzippedFilesLocations.add(unzippedFilePath);
            }
        }
        return unzippedFilesLocations.build();
    }

    /**
     * The choice rests on ViewerSession.isAnonymizing for the series' data source.
     */
    private static boolean isAnonymizableSeries(SeriesSource seriesSource) {
        return ViewerSession.isAnonymizing(seriesSource.getDataSource());
    }
}
