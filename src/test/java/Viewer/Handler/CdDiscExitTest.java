package Viewer.Handler;

import static org.junit.jupiter.api.Assertions.assertTrue;

import Viewer.Gui.Mainframe.ClosingOrderUtilities;
import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;

import com.syrobex.viewer.dicomsearch.CdDiscLayoutTest;
import com.syrobex.viewer.export.dicomdir.DicomDirFileWriter;

import java.awt.EventQueue;
import java.io.File;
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
        File dir = new File(disc.toFile(), "DICOM");
        dir.mkdirs();
        File dicomdir = new File(disc.toFile(), "DICOMDIR");
        DicomDirFileWriter writer = new DicomDirFileWriter(dicomdir, "PATIENT_CD");
        CdDiscLayoutTest.image(dir, writer, "PID-A", "1.2.826.0.1.3680043.9.7.71", "20240315", "CT", 1);
        writer.close();
        ViewerSession session = CdDiscLayoutTest.openFirstStudy(disc, dicomdir);
        boolean opened = false;
        for (int i = 0; i < 300 && !opened; i++, Thread.sleep(100)) {
            opened = session.getMainframeWindows().stream().anyMatch(
                    frame -> !frame.getFrameState().getWorkflowItemId().equals(ClosingOrderUtilities.nullItemId));
        }
        assertTrue(opened);

        CountDownLatch exited = new CountDownLatch(1);
        EventQueue.invokeAndWait(() -> GUIExitHandler.closeFramesAndRegisterExitHook(
                SessionManager.getInstance().getSessions(), exited::countDown));
        assertTrue(exited.await(10, TimeUnit.SECONDS));
    }
}
