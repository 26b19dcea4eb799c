/*
 * Writes a disc with two one-image studies of a single patient, a CT and an MR, into a temporary
 * folder. It opens the first study in the full viewer and waits until the first cell shows the CT
 * series. It then applies, on the event thread, an alias group that maps order ACC60 to itself and
 * to the MR study's accession. Finally it polls until the first cell shows the MR series and that
 * series has a reader. Every wait is a bounded poll.
 */
package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ViewingGridElementState;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.Series;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.syrobex.viewer.dicomsearch.CdDiscLayoutTest;
import com.syrobex.viewer.export.dicomdir.DicomDirFileWriter;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * An order whose alias group names another loaded study shows that study's series in the viewing
 * area, loaded. It starts the whole program, so it runs in a JVM of its own (pom.xml, surefire
 * execution cd-viewer).
 */
class CdDiscAliasedStudyTest {

    @TempDir
    Path disc;

    @Test
    @Timeout(120)
    void theAliasedStudyIsLaidOutAndLoaded() throws Exception {
        File dir = new File(disc.toFile(), "DICOM");
        dir.mkdirs();
        File dicomdir = new File(disc.toFile(), "DICOMDIR");
        DicomDirFileWriter writer = new DicomDirFileWriter(dicomdir, "PATIENT_CD");
        CdDiscLayoutTest.image(dir, writer, "PID-A", "1.2.826.0.1.3680043.9.7.61", "20240315", "CT", 1);
        CdDiscLayoutTest.image(dir, writer, "PID-A", "1.2.826.0.1.3680043.9.7.62", "20220110", "MR", 1);
        // Closed before openFirstStudy reads the DICOMDIR.
        writer.close();
        ViewerSession session = CdDiscLayoutTest.openFirstStudy(disc, dicomdir);
        // The expected series UIDs are the study UIDs passed above with .1 appended.
        String ct = "1.2.826.0.1.3680043.9.7.61.1";
        String mr = "1.2.826.0.1.3680043.9.7.62.1";
        ViewingFrame frame = null;
        // At most 300 rounds 100 ms apart, about 30 s; the frame is fetched again each round
        // because no window may exist yet, which cellSeries allows for with null.
        for (int i = 0; i < 300 && !ct.equals(cellSeries(frame)); i++, Thread.sleep(100)) {
            frame = session.getMainframeWindows().isEmpty() ? null : session.getMainframeWindows().iterator().next();
        }
        // Lets the CT layout settle, as the alias lookup answers after the first layout.
        Thread.sleep(1000);
        // An effectively final copy, so the lambdas below can capture it.
        ViewingFrame shown = frame;
        String accession = shown.getViewerSession().findSeries(mr).getStudy().getAccessionNumber();
        // The accession is taken from the loaded MR study, not assumed, and then fed into the
        // alias group.
        assertEquals("ACC62", accession);
        // The order ACC60 has no images of its own; its alias group names the MR study.
        EventQueue.invokeAndWait(() -> ThumbnailAliasedStudiesExtender.applyAliasGroup(shown, "ACC60",
                shown.getViewerSession().getStudyInfo(), ImmutableMap.of("ACC60", ImmutableSet.of("ACC60", accession))));
        // Up to about 10 s for the first cell to switch to the MR series.
        for (int i = 0; i < 100 && !mr.equals(cellSeries(shown)); i++) {
            Thread.sleep(100);
        }
        assertEquals(mr, cellSeries(shown));
        Series series = shown.getViewerSession().findSeries(mr);
        // The series can be in the cell before it is read, so loading is awaited separately.
        for (int i = 0; i < 100 && !series.hasSeriesReader(); i++) {
            Thread.sleep(100);
        }
        assertTrue(series.hasSeriesReader());
    }

    /**
     * Returns null for no frame, for no cells, or for an empty first cell.
     */
    private static String cellSeries(ViewingFrame frame) {
        // A cell is empty (null) while the layout is being built.
        ViewingGridElementState[] cells = frame == null ? new ViewingGridElementState[0] : frame.getViewingArea().getCellArray();
        return cells.length == 0 || cells[0] == null ? null : cells[0].getSeriesUid();
    }
}
