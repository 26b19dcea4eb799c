/*
 * Writes a 2 x 2 image and a presentation state into a temporary disc folder. It builds a DICOMDIR
 * for them with dcm4che2, marking the state's instance record as PRESENTATION and giving each
 * series record a date, then opens the first study. The test polls until the image carries a
 * measurement tool, which happens once the state has been applied. It then checks the window text
 * and tool count. It clears the state through the frame's presentation store and checks that the
 * window differs and the tools are gone.
 */
package com.syrobex.viewer.dicomsearch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.SliceDisplay.SliceStack;
import Viewer.Session.ViewerSession;

import com.archimed.dicom.DDate;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.viewer.presentation.PresentationFrameExtender;
import com.syrobex.viewer.presentation.PresentationKey;
import com.syrobex.viewer.presentation.PresentationStateManager;

import java.awt.EventQueue;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Path;

import org.dcm4che2.io.DicomInputStream;
import org.dcm4che2.media.DicomDirWriter;
import org.dcm4che2.media.FileSetInformation;
import org.dcm4che2.media.StdGenJPEGApplicationProfile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The CD viewer started on a disc whose DICOMDIR lists a presentation state (a PRESENTATION record,
 * series dates given): opening the study shows the image through the state's window with its
 * graphic annotation, and clearing the state brings the image's own window back. It starts the
 * whole program, so it runs in a JVM of its own (pom.xml, surefire execution cd-viewer).
 */
class CdDiscPresentationTest {

    private static final String STUDY = "1.2.826.0.1.3680043.9.7.41";

    @TempDir
    Path disc;

    /**
     * Writes the object into the disc folder under the given name and returns the file, so the
     * DICOMDIR can reference it.
     */
    private File write(String name, DicomObject object) throws Exception {
        File file = new File(disc.toFile(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            object.write(out, true, 8194, true, false);
        }
        return file;
    }

    /**
     * Builds a one-element item that other objects nest as a sequence value.
     */
    private static DicomObject item(int element, Object value) throws Exception {
        DicomObject item = new DicomObject();
        item.set(element, value);
        return item;
    }

    @Test
    @Timeout(120)
    void aStateOnTheDiscIsShownWhenTheStudyOpensAndClearedAgain() throws Exception {
        // The image has four pixel bytes, 60, 180, 180, 60. Its study and series UIDs end in ".1"
        // and ".1.1", and the state references it through them.
        DicomObject image = new DicomObject();
        image.set(62, "1.2.840.10008.5.1.4.1.1.1.1");
        image.set(63, STUDY + ".1.1");
        image.set(425, STUDY);
        image.set(426, STUDY + ".1");
        image.set(81, "DX");
        image.set(147, "Patient^P");
        image.set(148, "PID-P");
        image.set(64, new DDate("20230707"));
        image.set(430, Integer.valueOf(1));
        image.set(461, 1);
        image.set(462, "MONOCHROME2");
        image.set(466, 2);
        image.set(467, 2);
        image.set(475, 8);
        image.set(476, 8);
        image.set(477, 7);
        image.set(478, 0);
        image.set(1184, new byte[] { 60, (byte) 180, (byte) 180, 60 });

        // The state: window 160/120 and one line on the image, in layer L1.
        DicomObject state = new DicomObject();
        state.set(62, "1.2.840.10008.5.1.4.1.1.11.1");
        state.set(63, STUDY + ".2.1");
        // Copies the study UID, patient strings and date from the image, so the state falls in the
        // same study and patient.
        for (int element : new int[] { 425, 147, 148, 64 }) {
            state.set(element, image.get(element));
        }
        state.set(426, STUDY + ".2");
        state.set(81, "PR");
        state.set(1403, "MARKS");
        // The reference names the image's instance UID inside an item carrying the image's series
        // UID, which ties the state to IM1.
        DicomObject reference = item(115, "1.2.840.10008.5.1.4.1.1.1.1");
        reference.set(116, STUDY + ".1.1");
        DicomObject series = item(426, STUDY + ".1");
        series.set(113, reference);
        state.set(109, series);
        // The layer item and the annotation item both carry "L1", so the line is drawn in that
        // layer.
        state.set(1399, item(1382, "L1"));
        DicomObject line = item(1385, "PIXEL");
        line.set(1393, 2);
        line.set(1394, 2);
        // Four floats make one segment, from (0.5, 0.5) to (2.5, 2.5), in "PIXEL" units across the
        // 2 x 2 image.
        for (float value : new float[] { 0.5f, 0.5f, 2.5f, 2.5f }) {
            line.append(1395, Float.valueOf(value));
        }
        line.set(1396, "POLYLINE");
        line.set(1397, "N");
        DicomObject annotation = item(1382, "L1");
        annotation.set(1388, line);
        state.set(1381, annotation);
        // Holds 120 and 160. The assertion below expects them shown as "W: 160 L: 120".
        DicomObject window = item(487, Double.valueOf(120));
        window.set(488, Double.valueOf(160));
        state.set(1408, window);

        File dicomdir = new File(disc.toFile(), "DICOMDIR");
        FileSetInformation information = new FileSetInformation();
        information.init();
        DicomDirWriter writer = new DicomDirWriter(dicomdir, information);
        StdGenJPEGApplicationProfile profile = new StdGenJPEGApplicationProfile();
        // Each file is read back with dcm4che2 to build its patient, study, series and instance
        // records, which are chained under the writer.
        for (File file : new File[] { write("IM1", image), write("PR1", state) }) {
            org.dcm4che2.data.DicomObject object = new DicomInputStream(file).readDicomObject();
            org.dcm4che2.data.DicomObject seriesRecord = profile.makeSeriesDirectoryRecord(object);
            // Puts the date on the series record itself, the "series dates given" case the class
            // comment names.
            seriesRecord.putString(0x00080021, org.dcm4che2.data.VR.DA, "20230707");
            org.dcm4che2.data.DicomObject record = profile.makeInstanceDirectoryRecord(object, writer.toFileID(file));
            // Only PR1's instance record is typed PRESENTATION, so the viewer finds the state
            // through the DICOMDIR.
            if (file.getName().startsWith("PR")) {
                record.putString(0x00041430, org.dcm4che2.data.VR.CS, "PRESENTATION");
            }
            writer.addChildRecord(writer.addSeriesRecord(writer.addStudyRecord(writer.addPatientRecord(
                    profile.makePatientDirectoryRecord(object)), profile.makeStudyDirectoryRecord(object)), seriesRecord),
                    record);
        }
        writer.close();

        // Opens the first study listed in the DICOMDIR.
        ViewerSession session = CdDiscLayoutTest.openFirstStudy(disc, dicomdir);

        ViewingFrame frame = null;
        SliceStack shown = null;
        ImageId first = new ImageId(0);
        // Polls up to about 30 s. The presence of a tool on image 0 is the sign that the state has
        // been applied.
        for (int i = 0; i < 300; i++, Thread.sleep(100)) {
            frame = session.getMainframeWindows().iterator().next();
            SeriesView view = frame.getViewingArea() == null ? null : frame.getViewingArea().getSeriesView(0);
            shown = view == null ? null : view.getDisplayedDataset();
            if (shown != null && !shown.getMeasurements().getTools(first).isEmpty()) {
                break;
            }
        }
        // The window must be the state's 160/120 and not the image's own.
        assertEquals("W: 160 L: 120", shown.getDisplayParameters(first).getWindowLevel().getUiString());
        assertEquals(1, shown.getMeasurements().getTools(first).size());

        // Cleared as the Presentation States menu clears it.
        ViewingFrame opened = frame;
        // Clears the state as the menu does: the key comes from the first presentation the manager
        // lists for the study. The call is made through invokeAndWait, so the dataset is read only
        // after the unapply has run.
        EventQueue.invokeAndWait(() -> PresentationFrameExtender.getPresentationStore(opened).unapplyForKey(
                PresentationKey.fromPresentation(session.getFeature(PresentationStateManager.class)
                        .getPresentations(STUDY).get(0))));
        SliceStack cleared = frame.getViewingArea().getSeriesView(0).getDisplayedDataset();
        // Checks only that the state's window is gone, not which values came back.
        assertNotEquals("W: 160 L: 120", cleared.getDisplayParameters(first).getWindowLevel().getUiString());
        assertTrue(cleared.getMeasurements().getTools(first).isEmpty());
    }
}
