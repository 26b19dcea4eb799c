/*
 * Builds a source folder by writing two presentation states of one study and series through
 * DicomDirSeriesWriter. It searches that folder's DICOMDIR for all studies and hands them to
 * DataModelExporter with a second DicomDirSeriesWriter aimed at the target folder. The exporter's
 * callback completes a future that the test waits on. The test then checks that the new DICOMDIR
 * lists both instances under one series and that a referenced file reads back with the same
 * patient ID and series UID.
 */
package com.syrobex.viewer.dicomsearch;

import static org.junit.jupiter.api.Assertions.assertEquals;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;

import MelvaVo.ExportResult;

import Viewer.Gui.Upgrade.Version;
import Viewer.Session.ViewerSession;

import com.archimed.dicom.DicomObject;
import com.archimed.dicom.DicomReader;
import com.syrobex.datamodels.DataModel;
import com.syrobex.lib.dicomtools.DefaultDicomObjectSupplier;
import com.syrobex.lib.dicomtools.DicomDir;
import com.syrobex.lib.dicomtools.DirectoryRecord;
import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.viewer.dicomstorage.TempDirManager;
import com.syrobex.viewer.export.dicomdir.DicomDirDataSources;
import com.syrobex.viewer.export.dicomdir.DicomDirSeriesWriter;
import com.syrobex.viewer.export.dicomdir.MessageListener;
import com.syrobex.viewer.patientsearch.client.search.SearchScope;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Export to folder from a search list: the studies found on a DICOMDIR (a CD) are exported, with a
 * new DICOMDIR, into another folder.
 */
class DataModelExporterTest {

    @TempDir
    Path folder;

    /**
     * Every state shares the patient, accession, study and series values; only the instance UID
     * varies, by its number.
     */
    private static DicomObject presentationState(int number) throws Exception {
        DicomObject object = new DicomObject();
        object.set(62, "1.2.840.10008.5.1.4.1.1.11.1");
        object.set(63, "1.2.826.0.1.3680043.9.7.5." + number);
        object.set(147, "Test^Patient");
        object.set(148, "PID42");
        object.set(77, "ACC42");
        object.set(425, "1.2.826.0.1.3680043.9.7.1");
        object.set(426, "1.2.826.0.1.3680043.9.7.2");
        object.set(81, "PR");
        return object;
    }

    @Test
    void studiesFoundOnADicomDirAreExportedToAFolder() throws Exception {
        File disc = folder.resolve("disc").toFile();
        File target = folder.resolve("target").toFile();
        // The writer is used in the order initialize, export, release, which leaves the folder
        // with its DICOMDIR. The size limit is Long.MAX_VALUE.
        DicomDirSeriesWriter discWriter = new DicomDirSeriesWriter("DISC", disc, null, Long.MAX_VALUE);
        discWriter.initialize();
        discWriter.exportPresentationState(new DicomSeriesHeader(DefaultDicomObjectSupplier.transform(
                Arrays.asList(presentationState(1), presentationState(2)))), ProgressMeter.NULL_PROGRESS_METER);
        discWriter.release();
        ViewerSession session = new ViewerSession(new URL("http://127.0.0.1:9/"), true);
        // The export works in the program's temporary folder, here one under the test's folder.
        TempDirManager.getInstance().setBaseDir(folder.toFile());
        try {
            exportTo(session, disc, target);
        } finally {
            TempDirManager.getInstance().setBaseDir(null);
        }
    }

    private static void exportTo(ViewerSession session, File disc, File target) throws Exception {
        // An empty clause with SEARCH_ALL returns every study on the DICOMDIR; the test expects
        // one, since both states share a study.
        List<DataModel> studies = DicomDirDataSources.createDataSource(new File(disc, "DICOMDIR")).getSearchView()
                .search(new Match(new Clause()), -1, false, SearchScope.SEARCH_ALL).get().getStudies();

        // Turns the exporter's callbacks into a future. Success completes it and an exception
        // completes it exceptionally, so get rethrows the failure. Cancel cancels it, so get
        // throws CancellationException.
        CompletableFuture<ExportResult<DicomDir, Version>> exported = new CompletableFuture<>();
        new DataModelExporter<DicomDir, Version>(session, studies, MessageListener.NO_OP,
                ProgressMeter.NULL_PROGRESS_METER, new DicomDirSeriesWriter("DicomDir", target, null, Long.MAX_VALUE),
                new CallListener<ExportResult<DicomDir, Version>>() {
                    @Override
                    public void handleSuccess(ExportResult<DicomDir, Version> result) {
                        exported.complete(result);
                    }

                    @Override
                    public void handleException(Exception exception) {
                        exported.completeExceptionally(exception);
                    }

                    @Override
                    public void handleCancel() {
                        exported.cancel(false);
                    }

                    @Override
                    public void handleFinally() {
                    }
                }).export();
        // Blocks up to 60 s for the export and throws TimeoutException if it has not finished.
        DicomDir dicomDir = exported.get(60, TimeUnit.SECONDS).result;

        assertEquals(1, studies.size());
        // Both states share one series, so the first series of the first study must hold two
        // instance records.
        DirectoryRecord series = dicomDir.getStudyRecords().get(0).getChild(0);
        assertEquals(2, series.getNumberOfChildren());
        // The referenced path is relative to the target folder, so it is resolved against target
        // before reading.
        try (InputStream in = new FileInputStream(new File(target, series.getChild(0).getReferencedFile().getPath()))) {
            DicomObject object = new DicomReader().read(in);
            assertEquals("PID42", object.getS(148));
            assertEquals("1.2.826.0.1.3680043.9.7.2", object.getS(426));
        }
    }
}
