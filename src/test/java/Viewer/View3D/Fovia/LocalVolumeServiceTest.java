/*
 * Exercises the local volume service in two ways. The first test creates the session's volume
 * loader, checks that the launcher runs and that the service port accepts connections, then closes
 * the loader and waits for the port to stop answering. The second test generates a twelve-slice
 * series, asks the loader to load it and records what the view receives. It expects exactly one
 * exception carrying the renderer's message. Helpers build a session from an in-memory control
 * file, probe the port and poll a condition for up to about 20 seconds.
 */
package Viewer.View3D.Fovia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import MelvaVo.AdvancedVisualizationSessionState;

import Viewer.Imaging.Dataset.GeneratedSeries;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageGridGroupings;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.SeriesSet;

import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.dicomtools.SeriesSplittingPolicies;
import com.syrobex.volumerendering.lib.client.VolumeLoaderManager;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.Socket;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The session's volume loader starts the local volume rendering service, FoviaServerApp, as a child
 * process that answers on its port; closing the loader ends it through the heartbeat channel.
 */
class LocalVolumeServiceTest {

    @Test
    void theVolumeLoaderStartsTheLocalServiceProcessAndClosingEndsIt() throws Exception {
        AdvancedVisualizationSessionState state = new AdvancedVisualizationSessionState(session());
        // The manager is fetched only for the side effect of creating it, which starts the service
        // process.
        SwingUtilities.invokeAndWait(state::getVolumeLoaderManager);
        try {
            // Both the launcher's own flag and a real socket connection must agree before the
            // service counts as up.
            assertTrue(waitFor(() -> LocalVrsAppLauncher.isRunning() && answers()));
        } finally {
            // Closing runs in finally, so a failed assertion does not leave the child process
            // running.
            SwingUtilities.invokeAndWait(state::close);
        }
        // After close, the port is polled until connections are refused, for about 20 seconds at
        // most.
        assertTrue(waitFor(() -> !answers()));
    }

    /**
     * The service answers but holds no volume renderer (a host stand-in): the load fails once with
     * the renderer's message, which reaches the view, and is not started again.
     */
    @Test
    void aLoadWithoutTheVolumeRendererReportsItsFailureOnce(@TempDir File directory) throws Exception {
        // There are twelve slice positions, z = 0 through 11, stacked one unit apart along z.
        double[][] positions = new double[12][];
        for (int z = 0; z < positions.length; z++) {
            positions[z] = new double[] { 0, 0, z };
        }
        // Rows run along x and columns along y, so the slices are axial and their normal follows
        // the z positions. Each slice gets an all-zero pixel array of four values.
        ImageDataset axial = GeneratedSeries.read(directory, "CT", 1, 2, 2, 1.0, new double[] { 1, 0, 0, 0, 1, 0 },
                positions, new int[positions.length][4]);
        // Only the largest grid grouping is used, and the series set never splits series.
        FoviaSourceDataset dataset = FoviaViewHelper.createDataset(axial,
                ImageGridGroupings.createGrouping(axial).getLargestGroup(),
                new SeriesSet(() -> SeriesSplittingPolicies.NO_SERIES_SPLITTING_POLICY));
        // A copy-on-write list is used because loader callbacks can add events while the test
        // thread reads them.
        List<Object> events = new CopyOnWriteArrayList<Object>();
        // The view records progress operations and exceptions in a single list, in arrival order.
        VolumeLoaderManager.ProgressCallListener view = new VolumeLoaderManager.ProgressCallListener() {
            @Override
            public void setProgress(double progress, String operation) {
                events.add(operation);
            }

            @Override
            public void handleException(Exception exception) {
                events.add(exception);
            }
        };
        // Both the instance UID and the reslice UID come from the dataset's instance UID; the
        // accession number is empty.
        VolumeLoaderManager.SourceDatasetInfo info = new VolumeLoaderManager.SourceDatasetInfo() {
            @Override
            public String getInstanceUid() {
                return dataset.getInstanceUid();
            }

            @Override
            public String getOriginalDatasetSeriesUid() {
                return dataset.getSeriesUid();
            }

            @Override
            public String getResliceUid() {
                return dataset.getInstanceUid();
            }

            @Override
            public String getAccessionNumber() {
                return "";
            }
        };
        AdvancedVisualizationSessionState state = new AdvancedVisualizationSessionState(session());
        SwingUtilities.invokeAndWait(() -> state.getVolumeLoaderManager().loadVolume(dataset, view, info));
        try {
            // This waits for the first reported failure.
            assertTrue(waitFor(() -> events.stream().anyMatch(Exception.class::isInstance)));
            // The pause gives a repeated load attempt time to report. The last event must still be
            // the exception, and the count below must stay at one.
            Thread.sleep(2000);
            Object last = events.get(events.size() - 1);
            assertTrue(((Exception) last).getMessage().startsWith("The Fovia volume renderer is not installed"));
            assertEquals(1, events.stream().filter(Exception.class::isInstance).count());
        } finally {
            SwingUtilities.invokeAndWait(state::close);
        }
    }

    private static ViewerSession session() throws IOException {
        // The session points at loopback port 1.
        ViewerSession session = new ViewerSession(new URL("http://127.0.0.1:1/"), true);
        // The control file is parsed from an in-memory string, so the test needs no configuration
        // file on disk.
        session.setControlFile(new ControlFile(new StringReader("[MelvaVo]\nminimumCpusForLocalVolumeRendering = 1\n"), "MelvaVo.cfg"));
        session.setUsername("drsmith");
        session.loadUserPreferences(null);
        return session;
    }

    private static boolean answers() {
        // try-with-resources closes the probe connection at once. A connection that succeeds means
        // the service is answering, and any IOException, such as a refused connection, means it is
        // not.
        try (Socket socket = new Socket("127.0.0.1", LocalVrsAppLauncher.PORT)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is polled up to 200 times with a 100 ms sleep between polls, about 20
        // seconds in all, and the loop stops as soon as it holds.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        // One final check means a condition that became true during the last sleep still counts.
        return condition.getAsBoolean();
    }
}
