/*
 * Builds an 8-bit ultrasound cine in memory with two 4 x 4 frames whose pixels are all 100 in the
 * first frame and all 110 in the second. It writes the cine to the disc folder, lists it in a
 * DICOMDIR and opens the viewer on the first study. It then polls on the event thread. Each poll
 * simulates a pointer at the centre of the shown view and reads the status bar's pixel value. The
 * expected value comes from the frame the renderer shows at that same moment.
 */
package com.syrobex.viewer.dicomsearch;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.Statusbar.MainFrameStatusModel;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Handler.PixelValueReadout;
import Viewer.Imaging.SliceDisplay.SliceRenderer;
import Viewer.Session.ViewerSession;

import com.archimed.dicom.DDate;
import com.archimed.dicom.DicomObject;
import com.syrobex.viewer.export.dicomdir.DicomDirFileWriter;

import java.awt.EventQueue;
import java.awt.Point;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The CD viewer started on a disc with an 8-bit ultrasound cine (implicit VR, two frames of 4 x 4
 * pixels, 100 and 110): the pixel value under the pointer is the value of the frame shown. It starts
 * the whole program, so it runs in a JVM of its own (pom.xml, surefire execution cd-viewer).
 */
class CdDiscUltrasoundTest {

    private static final String STUDY = "1.2.826.0.1.3680043.9.7.51";

    @TempDir
    Path disc;

    @Test
    @Timeout(120)
    void pixelValueUnderThePointerIsThatOfTheFrameShown() throws Exception {
        DicomObject cine = new DicomObject();
        cine.set(62, "1.2.840.10008.5.1.4.1.1.3.1");
        cine.set(63, STUDY + ".1.1");
        cine.set(425, STUDY);
        cine.set(426, STUDY + ".1");
        cine.set(81, "US");
        cine.set(147, "Patient^U");
        cine.set(148, "PID-U");
        cine.set(64, new DDate("20230505"));
        cine.set(430, Integer.valueOf(1));
        cine.set(464, Integer.valueOf(2));
        cine.set(254, Double.valueOf(100));
        cine.set(461, 1);
        cine.set(462, "MONOCHROME2");
        cine.set(466, 4);
        cine.set(467, 4);
        cine.set(475, 8);
        cine.set(476, 8);
        cine.set(477, 7);
        cine.set(478, 0);
        // Thirty-two bytes hold two frames of 16 pixels in order: bytes 0 to 15 are frame 0 (100)
        // and bytes 16 to 31 are frame 1 (110).
        byte[] pixels = new byte[32];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = (byte) (i < 16 ? 100 : 110);
        }
        cine.set(1184, pixels);
        File file = new File(disc.toFile(), "US1");
        try (OutputStream out = new FileOutputStream(file)) {
            cine.write(out, true, 8193, true, false);
        }
        File dicomdir = new File(disc.toFile(), "DICOMDIR");
        DicomDirFileWriter writer = new DicomDirFileWriter(dicomdir, "PATIENT_CD");
        // The writer builds the DICOMDIR records from the file's own contents.
        writer.addFile(file);
        writer.close();

        ViewerSession session = CdDiscLayoutTest.openFirstStudy(disc, dicomdir);

        // Read as a pointer move over the middle of the shown view reads it, with the frame then
        // shown (the cine may be playing), once the layout has settled.
        ViewingFrame frame = session.getMainframeWindows().iterator().next();
        String[] readout = new String[2];
        // Up to 300 polls 100 ms apart. The loop ends on the first poll that produced a readout.
        for (int i = 0; i < 300 && readout[0] == null; i++, Thread.sleep(100)) {
            EventQueue.invokeAndWait(() -> {
                SeriesView series = frame.getViewingArea() == null ? null : frame.getViewingArea().getSeriesView(0);
                ImageView view = series == null ? null : series.getCurrentImageView();
                // Skips the poll until the view is on screen with a valid image, since a readout
                // before layout would not be at the image centre.
                if (view == null || !view.isShowing() || !view.getSliceDisplay().hasValidImage()) {
                    return;
                }
                // The view's centre falls on pixel (2, 2) of the 4 x 4 image, which the expected
                // text names.
                PixelValueReadout.showPixelValue(view, new Point(view.getWidth() / 2, view.getHeight() / 2));
                readout[0] = (String) frame.getStatusbar().getStatusModelCopy().getProperty(MainFrameStatusModel.PixelValue);
                SliceRenderer renderer = view.getSliceDisplay();
                // The frame index is read in the same event-thread task as the readout, so a
                // playing cine cannot advance between the two. Frame 0 gives " ( 2, 2 ) = 100.00"
                // and frame 1 gives " ( 2, 2 ) = 110.00".
                int frameIndex = renderer.getCurrentImageDataset().getSeriesHeader()
                        .getImageFrameNumberNoThrow(renderer.getCurrentImageId());
                readout[1] = " ( 2, 2 ) = " + (100 + 10 * frameIndex) + ".00";
            });
        }
        assertEquals(readout[1], readout[0]);
    }
}
