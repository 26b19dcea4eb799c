/*
 * Starts the whole viewer on one generated image through CdDiscLayoutTest.openOneImage, then polls
 * the event dispatch thread until the first series view of the first frame shows a valid image. It
 * then builds the CAD marks feature's session state and frame extender for that frame and fetches
 * the action under MammoCadFeature.CAD_MARKS_KEY. A replacement repaint manager records every
 * component that gets a dirty region. After each toggle of the action, the test checks that the
 * shown image view was among those components. All Swing work goes through
 * EventQueue.invokeAndWait, so views and actions are only touched on the event thread.
 */
package com.syrobex.viewer.mammocad;

import static org.junit.jupiter.api.Assertions.assertTrue;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Session.ViewerSession;

import com.syrobex.viewer.dicomsearch.CdDiscLayoutTest;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.nio.file.Path;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.RepaintManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The CAD marks toggle of a viewing frame with a mammogram shown, made as the CAD marks feature
 * makes it for a mammography user, redraws the shown image at once, which draws or drops the marks.
 * It starts the whole program, so it runs in a JVM of its own (pom.xml, surefire execution
 * cd-viewer).
 */
class CdDiscCadMarksTest {

    @TempDir
    Path disc;

    @Test
    @Timeout(120)
    void theToggleRedrawsTheShownImage() throws Exception {
        ViewerSession session = CdDiscLayoutTest.openOneImage(disc, "1.2.826.0.1.3680043.9.7.81", "MG");
        ImageView[] view = new ImageView[1];
        // Polls up to 300 times with 100 ms sleeps, about 30 seconds, inside the 120 second
        // timeout; the one-element array lets the lambda hand the view back to the test thread.
        for (int i = 0; i < 300 && view[0] == null; i++, Thread.sleep(100)) {
            EventQueue.invokeAndWait(() -> {
                ViewingFrame open = session.getMainframeWindows().isEmpty() ? null : session.getMainframeWindows().iterator().next();
                SeriesView series = open == null || open.getViewingArea() == null ? null : open.getViewingArea().getSeriesView(0);
                // The view is only taken once its slice display has a valid image, so the repaints
                // counted later are of a drawn image.
                view[0] = series != null && series.getCurrentImageView().getSliceDisplay().hasValidImage() ? series.getCurrentImageView() : null;
            });
        }
        ViewingFrame frame = session.getMainframeWindows().iterator().next();
        Action[] cadMarks = new Action[1];
        Set<JComponent> repainted = new CopyOnWriteArraySet<>();
        EventQueue.invokeAndWait(() -> {
            try {
                MammoCadFeature feature = new MammoCadFeature();
                feature.createFeatureSessionState(session);
                feature.createFrameExtender(frame);
            } catch (Exception e) {
                // The Runnable given to invokeAndWait can't throw checked exceptions, so setup
                // failures are rethrown unchecked and surface from invokeAndWait.
                throw new IllegalStateException(e);
            }
            // The action the extender made for the frame under that key.
            cadMarks[0] = frame.createAction(MammoCadFeature.CAD_MARKS_KEY, null);
            // The set is copy-on-write because it is filled on the event thread and cleared and
            // read from the test thread.
            RepaintManager.setCurrentManager(new RepaintManager() {
                @Override
                public void addDirtyRegion(JComponent component, int x, int y, int w, int h) {
                    repainted.add(component);
                    super.addDirtyRegion(component, x, y, w, h);
                }
            });
        });

        // Marks are turned on and then off, so a repaint is required in both directions.
        for (boolean marks : new boolean[] { true, false }) {
            // Once the views are drawn.
            Thread.sleep(500);
            // Clearing runs on the event thread in its own invokeAndWait, so repaints queued
            // before the toggle are dropped and only those the toggle causes are counted.
            EventQueue.invokeAndWait(repainted::clear);
            EventQueue.invokeAndWait(() -> {
                cadMarks[0].putValue(Action.SELECTED_KEY, marks);
                // The selected state is put on the action before it fires, and the image view is
                // the event source.
                cadMarks[0].actionPerformed(new ActionEvent(view[0], ActionEvent.ACTION_PERFORMED, MammoCadFeature.CAD_MARKS_KEY));
            });
            // JComponent.repaint calls addDirtyRegion synchronously, so the set is complete as
            // soon as invokeAndWait returns.
            assertTrue(repainted.contains(view[0]), "marks " + marks);
        }
    }
}
