package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertTrue;

import Viewer.Handler.GUIExitHandler;
import Viewer.Session.SessionManager;

import java.awt.EventQueue;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import pacsstandin.PacsStandIn;

/**
 * Exit with a teaching case open in its own frame, in drsmith's session that holds the worklist,
 * runs the exit hook: the worklist finishes closing only its orders, which the case is not. It
 * starts the whole program, so it runs in a JVM of its own (pom.xml, surefire execution cd-viewer).
 */
class ProgramTeachingCaseExitTest {

    @Test
    @Timeout(120)
    void exitWithACaseFrameOpenRunsTheExitHook(@TempDir Path dicom) throws Exception {
        PacsStandIn server = ProgramTeachingCaseFrameTest.startServer(dicom);
        try {
            ProgramTeachingCaseFrameTest.openCaseInNewWindow(server);

            CountDownLatch exited = new CountDownLatch(1);
            // The latch is awaited outside the event thread, so the hook may run either during
            // this call or after it returns.
            EventQueue.invokeAndWait(() -> GUIExitHandler.closeFramesAndRegisterExitHook(
                    SessionManager.getInstance().getSessions(), exited::countDown));
            assertTrue(exited.await(10, TimeUnit.SECONDS));
        } finally {
            server.stop();
        }
    }
}
