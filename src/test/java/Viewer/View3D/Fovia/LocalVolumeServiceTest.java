package Viewer.View3D.Fovia;

import static org.junit.jupiter.api.Assertions.assertTrue;

import MelvaVo.AdvancedVisualizationFeature2;

import Viewer.Session.ViewerSession;

import com.syrobex.lib.controlfile.ControlFile;

import java.io.IOException;
import java.io.StringReader;
import java.net.Socket;
import java.net.URL;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The session's volume loader starts the local volume rendering service, FoviaServerApp, as a child
 * process that answers on its port; closing the loader ends it through the heartbeat channel.
 */
class LocalVolumeServiceTest {

    @Test
    void theVolumeLoaderStartsTheLocalServiceProcessAndClosingEndsIt() throws Exception {
        ViewerSession session = new ViewerSession(new URL("http://127.0.0.1:1/"), true);
        session.setControlFile(new ControlFile(new StringReader("[MelvaVo]\nminimumCpusForLocalVolumeRendering = 1\n"), "MelvaVo.cfg"));
        session.setUsername("drsmith");
        session.loadUserPreferences(null);
        AdvancedVisualizationFeature2 state = new AdvancedVisualizationFeature2(session);
        SwingUtilities.invokeAndWait(state::getVolumeLoaderManager);
        try {
            assertTrue(waitFor(() -> LocalVrsAppLauncher.isRunning() && answers()));
        } finally {
            SwingUtilities.invokeAndWait(state::close);
        }
        assertTrue(waitFor(() -> !answers()));
    }

    private static boolean answers() {
        try (Socket socket = new Socket("127.0.0.1", LocalVrsAppLauncher.PORT)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        return condition.getAsBoolean();
    }
}
