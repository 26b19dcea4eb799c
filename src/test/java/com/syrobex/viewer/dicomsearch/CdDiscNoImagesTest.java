/*
 * Starts the viewer on one CT image through CdDiscLayoutTest.openOneImage and waits on the event
 * thread until the first series view shows a valid image. It then shows the no-data dialog for an
 * order and paints the current image view into a 400 x 300 off-screen image. The test expects an
 * ErrorDataset in the view and a view that is not display-ready after painting. It also expects
 * some pixel in a band across the middle to differ from the background colour.
 */
package com.syrobex.viewer.dicomsearch;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Viewer.Gui.Mainframe.LoadTargetFactory;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ErrorDataset;
import Viewer.Session.ViewerSession;
import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The CD viewer with a study open is told that an order has no images, as a worklist order without
 * images tells it: the views show the message, and painting them raises no study event for it. It
 * starts the whole program, so it runs in a JVM of its own (pom.xml, surefire execution cd-viewer).
 */
class CdDiscNoImagesTest {

    @TempDir
    Path disc;

    @Test
    @Timeout(120)
    void anOrderWithoutImagesShowsItsMessage() throws Exception {
        ViewerSession session = CdDiscLayoutTest.openOneImage(disc, "1.2.826.0.1.3680043.9.7.41", "CT");
        // Once the study is shown.
        boolean[] shown = new boolean[1];
        // Checks up to 300 times with 100 ms between checks, about 30 s, which stays inside the
        // 120 s timeout. The sleep sits in the update clause, so it also runs once after the
        // successful check.
        for (int i = 0; i < 300 && !shown[0]; i++, Thread.sleep(100)) {
            // Swing state is read on the event dispatch thread. The one-element array carries the
            // result out, because the lambda cannot assign a local.
            EventQueue.invokeAndWait(() -> {
                ViewingFrame open = session.getMainframeWindows().isEmpty() ? null : session.getMainframeWindows().iterator().next();
                SeriesView series = open == null || open.getViewingArea() == null ? null : open.getViewingArea().getSeriesView(0);
                shown[0] = series != null && series.getCurrentImageView().getSliceDisplay().hasValidImage();
            });
        }
        ViewingFrame frame = session.getMainframeWindows().iterator().next();

        // Shown on the event thread and finished before the view is read, as a worklist order
        // without images would show it.
        EventQueue.invokeAndWait(() -> LoadTargetFactory.showNoDataDialog(frame, "ACC2004", "PID-A"));
        BufferedImage painted = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        boolean[] ready = new boolean[2];
        EventQueue.invokeAndWait(() -> {
            SeriesView series = frame.getViewingArea().getSeriesView(0);
            ImageView view = series.getCurrentImageView();
            ready[0] = view.getDataset() instanceof ErrorDataset;
            // The view is sized to the buffer before painting, so the view's coordinates are the
            // image's pixels.
            view.setSize(400, 300);
            Graphics2D g = painted.createGraphics();
            view.paint(g);
            g.dispose();
            // Read after paint, because painting the message must not make the view report ready.
            ready[1] = view.isDisplayReady();
        });
        assertTrue(ready[0]);
        assertFalse(ready[1]);
        // The message is drawn across the middle of the view.
        boolean text = false;
        // Scans rows 130 to 169, a 40-row band around middle row 150, against pixel (0, 150) as
        // background. The scan stops at the first pixel that differs, which is taken as drawn
        // text.
        for (int x = 0; x < 400 && !text; x++) {
            for (int y = 130; y < 170 && !text; y++) {
                text = (painted.getRGB(x, y) & 0xffffff) != (painted.getRGB(0, 150) & 0xffffff);
            }
        }
        assertTrue(text);
    }
}
