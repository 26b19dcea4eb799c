/*
 * Opens one CT image as a disc study through CdDiscLayoutTest.openOneImage and waits until a
 * mainframe window holds a workflow item other than ClosingOrderUtilities.nullItemId. Then, on the
 * event thread, it closes the frames of all sessions and registers an exit hook that counts down a
 * latch.
 */
package Viewer.Handler;

import static org.junit.jupiter.api.Assertions.assertTrue;

import Viewer.Gui.Mainframe.ClosingOrderUtilities;
import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;

import com.syrobex.viewer.dicomsearch.CdDiscLayoutTest;

import java.awt.EventQueue;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Exit with a study open in the CD viewer, a session without the worklist, closes its frames and
 * runs the exit hook. It starts the whole program, so it runs in a JVM of its own (pom.xml,
 * surefire execution cd-viewer).
 */
class CdDiscExitTest {

    @TempDir
    Path disc;

    @Test
    @Timeout(120)
    void exitWithAStudyOpenRunsTheExitHook() throws Exception {
        ViewerSession session = CdDiscLayoutTest.openOneImage(disc, "1.2.826.0.1.3680043.9.7.71", "CT");
        boolean opened = false;
        // Checks at most 300 times, 100 ms apart, about 30 seconds, for a frame that holds a real
        // study.
        for (int i = 0; i < 300 && !opened; i++, Thread.sleep(100)) {
            opened = session.getMainframeWindows().stream().anyMatch(
                    frame -> !frame.getFrameState().getWorkflowItemId().equals(ClosingOrderUtilities.nullItemId));
        }
        assertTrue(opened);

        CountDownLatch exited = new CountDownLatch(1);
        // Called through invokeAndWait, so the frames are closed on the event thread and the call
        // has returned before the wait below starts.
        EventQueue.invokeAndWait(() -> GUIExitHandler.closeFramesAndRegisterExitHook(
                SessionManager.getInstance().getSessions(), exited::countDown));
        // The hook must run within ten seconds after that call returns.
        assertTrue(exited.await(10, TimeUnit.SECONDS));
    }
}
