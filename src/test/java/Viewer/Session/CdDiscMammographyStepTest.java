/*
 * Builds a two-image mammography disc, opens it in the whole program and drives a one-step
 * mammography layout by hand to watch its images go from held back to drawn. image writes one
 * side's file and lists it in the DICOMDIR. The test then polls until a main window has both
 * series readable and a current study, and registers the layout and bounding box features. It
 * creates and steps the controller on the event thread, posts one load event per series, polls
 * until both cells are drawn, and closes the controller last.
 */
package Viewer.Session;

import static org.junit.jupiter.api.Assertions.assertEquals;

import MelvaVo.ChronologyTags;

import Viewer.Event.StringSourceEvent;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Layout.BoundingBoxFeature;
import Viewer.Layout.GridSize;
import Viewer.Layout.MammographyLayoutSequenceFeature;
import Viewer.StudyInfo.Series;
import Viewer.Util.LogicalModality;

import com.archimed.dicom.DicomObject;
import com.syrobex.datamodels.dicom.ImageLaterality;
import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.datamodels.dicom.mammography.MammographyViewCode;
import com.syrobex.viewer.dicomsearch.CdDiscLayoutTest;
import com.syrobex.viewer.export.dicomdir.DicomDirFileWriter;
import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionWrapperBuilder;
import com.syrobex.viewer.layout.protocol.MammoSequenceProtocolConverter;
import com.syrobex.viewer.layout.protocol.SequenceProtocolDefinition;
import com.syrobex.viewer.layout.protocol.StudyMatchCriteria;
import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;
import com.syrobex.viewer.layout.protocol.mammography.MammographySequenceController;
import com.syrobex.viewer.layout.protocol.mammography.MammographyViewDefinition;
import com.syrobex.viewer.layout.protocol.mammography.SimpleMammographyStepDefinition;

import java.awt.EventQueue;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * A mammography step holds its images back while their bounding boxes are unknown and shows them
 * once the session's bounding box controller has computed the boxes as the series load (the
 * features a mammography user's session registers). It starts the whole program, so it runs in a
 * JVM of its own (pom.xml, surefire execution cd-viewer).
 */
class CdDiscMammographyStepTest {
    /**
     * Study UID; each image's series UID is this plus its series number, and its instance UID adds
     * .1 to that.
     */
    private static final String STUDY = "1.2.826.0.1.3680043.9.7.91";

    @TempDir
    Path disc;

    /** A 4 x 4 mammogram of one side, CC view, as series {@code series}. */
    private static void image(File dir, DicomDirFileWriter writer, int series, String laterality) throws Exception {
        // Each row is a hex tag string and its value; the image's series number and laterality are
        // the only parts that vary between the two calls.
        DicomObject dicom = new DicomObject();
        String[][] attributes = { { "00080016", "1.2.840.10008.5.1.4.1.1.1.2" }, { "00080018", STUDY + "." + series + ".1" },
            { "0020000d", STUDY }, { "0020000e", STUDY + "." + series }, { "00100010", "Patient^PID-A" }, { "00100020", "PID-A" },
            { "00080050", "ACC91" }, { "00080020", "20240601" }, { "00080060", "MG" }, { "00200011", String.valueOf(series) },
            { "00200013", "1" }, { "00200062", laterality }, { "00185101", "CC" }, { "00280002", "1" }, { "00280004", "MONOCHROME2" },
            { "00280010", "4" }, { "00280011", "4" }, { "00280100", "8" }, { "00280101", "8" }, { "00280102", "7" }, { "00280103", "0" } };
        for (String[] attribute : attributes) {
            // The first four hex digits give the group and the last four the element, both parsed
            // base 16.
            dicom.set_ge(Integer.parseInt(attribute[0].substring(0, 4), 16), Integer.parseInt(attribute[0].substring(4), 16), attribute[1]);
        }
        // 16 bytes, one per pixel of the 4 x 4 image at 8 bits.
        dicom.set_ge(0x7fe0, 0x0010, new byte[16]);
        // Named by series number, so the two sides get distinct files MG1 and MG2.
        File file = new File(dir, "MG" + series);
        try (OutputStream out = new FileOutputStream(file)) {
            dicom.write(out, true, 8194, true, false);
        }
        // Listed only after the try block has closed the stream, so the whole file is on disk when
        // the writer takes it.
        writer.addFile(file);
    }

    private static MammographyViewDefinition current(ImageLaterality laterality) {
        // Both cells ask for a current CC view, one per side, matching the two CC images on the
        // disc.
        return new MammographyViewDefinition(MammographyView.create(laterality, MammographyViewCode.CC), ChronologyTags.CURRENT);
    }

    /** Whether each cell's image is drawn (not held back). */
    private static String shown(ViewingFrame frame) {
        // The result holds one boolean per cell in view order, each followed by a space, so two
        // cells give strings such as "false false ".
        StringBuilder shown = new StringBuilder();
        for (SeriesView view : frame.getViewingArea().getSeriesViews()) {
            shown.append(view.getDisplayedDataset().isOverlayVisible()).append(' ');
        }
        return shown.toString();
    }

    @Test
    @Timeout(120)
    void theImagesHeldBackForTheirBoundingBoxesAreShownOnceTheBoxesAreKnown() throws Exception {
        File dir = new File(disc.toFile(), "DICOM");
        dir.mkdirs();
        File dicomdir = new File(disc.toFile(), "DICOMDIR");
        DicomDirFileWriter writer = new DicomDirFileWriter(dicomdir, "PATIENT_CD");
        image(dir, writer, 1, "R");
        image(dir, writer, 2, "L");
        // Closed before the disc is opened, so the DICOMDIR is complete when the program reads it.
        writer.close();
        ViewerSession session = CdDiscLayoutTest.openFirstStudy(disc, dicomdir);
        ViewingFrame frame = null;
        // Polls every 100 ms up to 300 times (about 30 s) until a main window exists, at least two
        // of its session's series have a reader, and the layout manager has a current study; the
        // step is built only after that.
        for (int i = 0; i < 300 && (frame == null || frame.getViewerSession().getSeriesList().stream().filter(Series::hasSeriesReader).count() < 2
                || frame.getLayoutManager().getCurrentStudy() == null); i++, Thread.sleep(100)) {
            frame = session.getMainframeWindows().isEmpty() ? null : session.getMainframeWindows().iterator().next();
        }
        // An effectively final copy of frame, which the loop reassigns, so the lambdas below can
        // capture it.
        ViewingFrame shownFrame = frame;
        // One step: the current right and left CC views side by side.
        SequenceProtocolDefinition definition = new SequenceProtocolDefinition(UUID.randomUUID(), false, LogicalModality.MAMMOGRAPHY, "MG", "",
                new StudyMatchCriteria(), List.of(SimpleMammographyStepDefinition.create(new GridSize(1, 2),
                        List.of(current(ImageLaterality.Right), current(ImageLaterality.Left)), Set.of())), List.of());
        // One-element arrays let the event-thread lambdas hand values back to the test thread.
        String[] held = new String[1];
        // Held until closed, as the layout manager holds its controller: the boxes reach its step weakly.
        MammographySequenceController[] controller = new MammographySequenceController[1];
        // invokeAndWait blocks until the setup is done, so held is filled before any load is
        // announced.
        EventQueue.invokeAndWait(() -> {
            // Registered before the controller is built, so the step has the features when it is
            // created.
            session.registerFeatureSession(new MammographyLayoutSequenceFeature(), new BoundingBoxFeature(session));
            controller[0] = new MammographySequenceController(shownFrame, MammoSequenceProtocolConverter.create(AnatomicalOrientation.VENTRAL)
                    .convert(SequenceProtocolDefinitionWrapperBuilder.builder(definition).setIsPrivate(false).build()), false, null,
                    Optional.empty());
            // next moves to the one step while no box is known yet, so the snapshot taken right
            // after is expected to be all false.
            controller[0].next();
            held[0] = shown(shownFrame);
        });
        // The series' loads, as the loader announces them, let the controller compute the boxes.
        for (Series series : frame.getViewerSession().getSeriesList()) {
            // One event per series, carrying its series UID, is what lets the controller compute
            // that series' boxes.
            session.postEvent(new StringSourceEvent(series.getSeriesInstanceUid()));
        }
        String[] shown = new String[1];
        // Reads on the event thread every 100 ms, up to 100 times, until both cells are drawn; if
        // they never are, the last snapshot makes the final assertion fail.
        for (int i = 0; i < 100 && !"true true ".equals(shown[0]); i++, Thread.sleep(100)) {
            EventQueue.invokeAndWait(() -> shown[0] = shown(shownFrame));
        }
        // Closed on the event thread after the last read, whether or not the images were shown.
        EventQueue.invokeAndWait(controller[0]::close);
        // The snapshot taken right after next: both images held back.
        assertEquals("false false ", held[0]);
        assertEquals("true true ", shown[0]);
    }
}
