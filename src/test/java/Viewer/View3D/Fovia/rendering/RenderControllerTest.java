/*
 * Drives a render controller by hand, with a recording listener standing in for the pipeline and a
 * dataset that has no volume context. Queued runnables are taken from the controller's queue and
 * run on the test thread, so each step happens at a known point. The listener captures the
 * mediator handed over for the load, each renderer the pipeline is given and every request for a
 * render pass. Feeding an exception to the mediator simulates the load failing.
 */
package Viewer.View3D.Fovia.rendering;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugEventRecorder;
import com.syrobex.volumerendering.lib.client.VolumeDataContext;
import com.syrobex.volumerendering.lib.client.VolumeLoaderManager;
import com.syrobex.volumerendering.lib.client.VolumeLoadingStrategy;
import com.syrobex.volumerendering.lib.client.VolumeSourceDataset;
import com.syrobex.volumerendering.lib.logging.Logger;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * A controller whose dataset has no volume asks its pipeline to load one, and shows the load's
 * progress and then its failure. Its renderer swaps run when the pipeline drains its queue.
 */
class RenderControllerTest {

    @Test
    void aVolumeThatCannotBeLoadedShowsWhy() throws Exception {
        Logger.setGlobalLogger(new Logger(DebugEventRecorder.create((Debug) null)));
        RecordingListener pipeline = new RecordingListener();
        // The recording listener passed here is the controller's pipeline.
        RenderController controller = new RenderController(true, new DatasetWithoutVolume(), pipeline, INFO, null);

        // The first queued task installs the load renderer and hands the listener a mediator.
        runQueued(controller, 1);
        assertTrue(pipeline.renderer instanceof VolumeLoadRenderer);
        assertNotNull(pipeline.mediator);

        // The pass count is captured now so the failure's request for a pass can be told apart
        // from earlier ones.
        int renderPasses = pipeline.renderPasses;
        pipeline.mediator.handleException(new IOException("The volume renderer is not installed"));
        // A render pass is asked for, in which the load renderer is closed, which hands the
        // pipeline its null renderer, then the failure is shown.
        assertTrue(pipeline.renderPasses > renderPasses);
        // Exactly two tasks are drained, one for the null renderer and one for the failure
        // renderer.
        runQueued(controller, 2);
        assertTrue(pipeline.renderer instanceof CannotRenderRenderer);
    }

    private static void runQueued(RenderController controller, int count) throws InterruptedException {
        for (int i = 0; i < count; i++) {
            // A poll with a five-second limit returns null when nothing has been queued, so the
            // assertion fails instead of the test hanging.
            Runnable runnable = controller.mRunnableQueue.poll(5, TimeUnit.SECONDS);
            assertNotNull(runnable);
            runnable.run();
        }
    }

    /**
     * The fields are volatile because the controller may call the listener from a thread other
     * than the test thread.
     */
    private static final class RecordingListener implements RenderController.Listener {
        volatile RenderMediator mediator;
        volatile RenderController.Renderer renderer;
        volatile int renderPasses;

        @Override
        public void loadVolume(RenderMediator loadMediator) {
            mediator = loadMediator;
        }

        @Override
        public void setPipelineRenderer(RenderController.Renderer pipelineRenderer) {
            renderer = pipelineRenderer;
        }

        @Override
        public void needRenderPass() {
            renderPasses++;
        }
    }

    /**
     * These are fixed UIDs and an accession number. Only their presence matters to the controller
     * under test.
     */
    private static final VolumeLoaderManager.SourceDatasetInfo INFO = new VolumeLoaderManager.SourceDatasetInfo() {
        @Override
        public String getInstanceUid() {
            return "1.2.3";
        }

        @Override
        public String getOriginalDatasetSeriesUid() {
            return "1.2";
        }

        @Override
        public String getResliceUid() {
            return "1.2.3.4";
        }

        @Override
        public String getAccessionNumber() {
            return "A1";
        }
    };

    /**
     * A usable dataset whose volume has not been loaded.
     */
    private static final class DatasetWithoutVolume implements VolumeSourceDataset {
        @Override
        public String getInstanceUid() {
            return "1.2.3";
        }

        @Override
        public VolumeDataContext getVolumeDataContext() {
            // A null context is what leaves the volume unloaded, which makes the controller
            // request a load.
            return null;
        }

        /**
         * The setters and reload calls do nothing, so the dataset stays unloaded whatever the
         * controller does.
         */
        @Override
        public void setVolumeDataContext(VolumeDataContext volumeDataContext, VolumeLoadingStrategy strategy) {
        }

        @Override
        public void releaseVolumeDataContext() {
        }

        @Override
        public void markSourceInvalid() {
        }

        @Override
        public boolean isSourceUsable() {
            return true;
        }

        @Override
        public boolean isVolumeRenderingCapable() {
            // The dataset reports that it cannot do volume rendering, while still reporting itself
            // usable.
            return false;
        }

        @Override
        public void requestReload() {
        }

        @Override
        public void setFractionDone(double fractionDone) {
        }
    }
}
