/*
 * Writes two single-image studies for one patient, CT and MR, into a DICOMDIR and opens the viewer
 * on it. The test waits until the session lists both series, then works on the event thread. It
 * builds a DefaultSequenceController over a CT sequence protocol and clears the viewing area's
 * cells. It then adds series twice and reads back the cell's series UID each time. The controller
 * is closed before the results, including the cell count, are checked.
 */
package com.syrobex.viewer.dicomsearch;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.Series;
import Viewer.Util.LogicalModality;

import com.syrobex.viewer.export.dicomdir.DicomDirFileWriter;
import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionWrapperBuilder;
import com.syrobex.viewer.layout.protocol.DefaultSequenceController;
import com.syrobex.viewer.layout.protocol.DefaultSequenceProtocol;
import com.syrobex.viewer.layout.protocol.SequenceProtocolDefinition;
import com.syrobex.viewer.layout.protocol.StudyMatchCriteria;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Series added to a sequence protocol's display (as the alias study groups add an aliased study's
 * series) take the cells that show no series, in order; series beyond them are ignored and shown
 * series stay. It starts the whole program, so it runs in a JVM of its own (pom.xml, surefire
 * execution cd-viewer).
 */
class CdDiscSequenceControllerTest {

    @TempDir
    Path disc;

    @Test
    @Timeout(120)
    void addedSeriesFillTheCellsWithoutSeriesAndTheRestAreIgnored() throws Exception {
        File dir = new File(disc.toFile(), "DICOM");
        dir.mkdirs();
        File dicomdir = new File(disc.toFile(), "DICOMDIR");
        DicomDirFileWriter writer = new DicomDirFileWriter(dicomdir, "PATIENT_CD");
        // The two studies differ in UID, date and modality. The test looks up each series as its
        // study UID plus ".1", which is the UID the CdDiscLayoutTest helper gives it.
        CdDiscLayoutTest.image(dir, writer, "PID-A", "1.2.826.0.1.3680043.9.7.51", "20240315", "CT", 1);
        CdDiscLayoutTest.image(dir, writer, "PID-A", "1.2.826.0.1.3680043.9.7.52", "20220110", "MR", 1);
        writer.close();

        ViewerSession session = CdDiscLayoutTest.openFirstStudy(disc, dicomdir);
        ViewingFrame frame = null;
        // Waits up to about 30 s until the session holds both series, because findSeries below
        // needs them loaded.
        for (int i = 0; i < 300 && (frame == null || frame.getViewerSession().getSeriesList().size() < 2); i++, Thread.sleep(100)) {
            frame = session.getMainframeWindows().isEmpty() ? null : session.getMainframeWindows().iterator().next();
        }
        ViewingFrame shown = frame;
        Series ct = frame.getViewerSession().findSeries("1.2.826.0.1.3680043.9.7.51.1");
        Series mr = frame.getViewerSession().findSeries("1.2.826.0.1.3680043.9.7.52.1");
        // Cell contents and the count come out of the event-thread lambda as strings in this
        // array.
        String[] cells = new String[3];
        EventQueue.invokeAndWait(() -> {
            // The protocol definition matches CT with no further criteria and empty lists; only
            // the add behaviour is under test.
            DefaultSequenceController controller = new DefaultSequenceController(shown, new DefaultSequenceProtocol(
                    SequenceProtocolDefinitionWrapperBuilder.builder(new SequenceProtocolDefinition(UUID.randomUUID(), false,
                            LogicalModality.COMPUTED_TOMOGRAPHY, "CT", "", new StudyMatchCriteria(), List.of(), List.of()))
                            .setIsPrivate(false).build(), List.of(), List.of()), false, Optional.empty());
            // Leaves the cells showing no series, and the test expects exactly one cell
            // afterwards.
            shown.getViewingArea().clearCells();
            // One cell without a series: the first series takes it, the second is ignored.
            controller.add(List.of(mr, ct));
            cells[0] = shown.getViewingArea().getCellArray()[0].getSeriesUid();
            // The cell now shows a series, so nothing more is placed.
            controller.add(List.of(ct));
            cells[1] = shown.getViewingArea().getCellArray()[0].getSeriesUid();
            cells[2] = String.valueOf(shown.getViewingArea().getCellArray().length);
            controller.close();
        });
        assertEquals("1", cells[2]);
        assertEquals(mr.getSeriesInstanceUid(), cells[0]);
        assertEquals(mr.getSeriesInstanceUid(), cells[1]);
    }
}
