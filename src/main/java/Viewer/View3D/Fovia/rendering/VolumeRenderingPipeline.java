/*
 * Adapts a volume-backed renderer to the ImageRenderingPipeline interface, building itself on the
 * event thread through create. The first render call creates a RenderController on the event
 * thread, under a spin guard, and hands it a listener. Through that listener the controller loads
 * volumes, installs renderers with set and asks for repaints. Each render drains the controller's
 * queued tasks, then draws with whichever renderer is installed and sends failures back to the
 * controller. close and release take the same guard and signal the controller, and are expected on
 * the thread that last installed a renderer.
 */
package Viewer.View3D.Fovia.rendering;

import GuiUtilities.Event.EventQueueUtilities;

import Viewer.View3D.Fovia.FoviaSourceDataset;
import Viewer.View3D.Fovia.FoviaVolumeDataset;
import Viewer.View3D.Fovia.rendering.RenderController.Listener;
import Viewer.View3D.Fovia.rendering.RenderController.Renderer;

import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.rendering.ImageRenderListener;
import com.syrobex.lib.rendering.ImageRenderParameters;
import com.syrobex.lib.rendering.ImageRendererDataProvider;
import com.syrobex.lib.rendering.ImageRenderingPipeline;
import com.syrobex.lib.rendering.Interpolation;
import com.syrobex.lib.rendering.util.RenderingUtils;
import com.syrobex.volumerendering.lib.client.VolumeLoaderManager.SourceDatasetInfo;
import com.syrobex.volumerendering.lib.client.VolumeRenderingException;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/******************************************************************************
 * An implementation of ImageRenderingPipeline.
 */
public class VolumeRenderingPipeline implements ImageRenderingPipeline {
    /**
     * Shared by all pipelines; set installs it in place of null, and render compares by identity
     * against it to see that no real renderer has been installed yet.
     */
    private static final AbstractRenderer mNullRenderer = new NullRenderer();
    /**
     * Volatile because the event thread writes it and the rendering, close and release threads
     * read it; it is null before the first render and again after close.
     */
    volatile RenderController mRenderController = null;
    /**
     * Held by close, release and controller creation, so a controller is never signalled while it
     * is being built.
     */
    private final AtomicBoolean mGuard = new AtomicBoolean(false);
    /**
     * Once true, checkRenderController returns null, so render no longer creates or uses a
     * controller.
     */
    private volatile boolean mIsClosed = false;
    /**
     * Never null after construction, because set replaces null with mNullRenderer.
     */
    private Renderer mPipelineRenderer = null;
    /**
     * Thread id of the last caller of set; close and release assert that they run on this thread.
     */
    private long mPipeplineRendererThreadId;
    
    final FoviaVolumeDataset mFoviaResliceDataset;
    final ImageRenderListener mImageRenderListener;
    final PipelineVolumeRendererProvider mProvider;

    /**
     * Builds the pipeline on the event thread and blocks until it is built; returns null if the
     * constructor threw, after logging the failure.
     */
    public static VolumeRenderingPipeline create(
        final FoviaVolumeDataset dataset,
        final ImageRendererDataProvider dp,
        final ImageRenderListener listener
    ) {
        final AtomicReference<VolumeRenderingPipeline> rv = new AtomicReference<>(null);
        final AtomicBoolean done = new AtomicBoolean(false);
        
        final Runnable r = new Runnable() { 
            @Override public void run() {
                try {
                    rv.set(new VolumeRenderingPipeline(dataset, dp, listener));
                } finally {
                    // Set in finally so the wait loop also ends when the constructor throws.
                    done.set(true);
                }
            }
        };
        
        boolean interrupted = false;
        
        try {
            // Once interrupted, poll until the event thread has finished building the pipeline.
            while (!done.get()) {
                try {
                    // After an interrupt the runnable may already be queued, so it is not posted
                    // again, which would build a second pipeline; the loop only sleeps in 10 ms
                    // steps until done is set.
                    if (!interrupted) EventQueueUtilities.invokeAndWaitFromAnyThread(r);
                    else Thread.sleep(10);
                } catch (InterruptedException ex) {
                    interrupted = true;
                }
            }   
        } catch (InvocationTargetException ex) {
            DebugManager.getDefault().printException(
                "Problem creating a VolumeRenderingPipeline.",
                ex);
        }
        return rv.get();
    }
    
    /**
     * set(null) installs the null renderer and records the constructing thread, the event thread
     * when called from create, as the renderer thread.
     */
    VolumeRenderingPipeline(
        final FoviaVolumeDataset dataset, 
        final ImageRendererDataProvider dp,
        final ImageRenderListener listener
    ) {
        mFoviaResliceDataset = dataset;
        mImageRenderListener = listener;
        mProvider = new PipelineVolumeRendererProvider(dataset, dp);
        set(null);
    }
    
    /**
     * The closed flag is set while the guard is held; this lets checkRenderController close a
     * controller that it builds after close has finished.
     */
    @Override public void close() {
        try {
            setGuard();
            
            mIsClosed = true;
            if (mRenderController != null) {
                assert mPipeplineRendererThreadId == Thread.currentThread().getId() :
                    "Should be executed from thread " + mPipeplineRendererThreadId;
                mRenderController.signal("CLOSE_SIG");
                mRenderController = null;
            }
        } finally {
            clearGuard();
        }
    }
    
    /**
     * Does nothing when no controller exists yet; otherwise the controller is signalled but kept,
     * so later render calls still reach it.
     */
    @Override public void release() {
        try {
            setGuard();
            if (mRenderController == null) return;
            assert mPipeplineRendererThreadId == Thread.currentThread().getId() :
                "Should be executed from thread " + mPipeplineRendererThreadId;
            
            mRenderController.signal("RELEASE_SIG");
        } finally {
            clearGuard();
        }
    }
 
    /**
     * Returns null when the renderer throws a VolumeRenderingException; that exception is then
     * passed to the controller, if there is one.
     */
    @Override public ImageRenderParameters render(final Graphics2D g) {
        final RenderEvent event = createRenderEvent(g);
        final RenderController c = checkRenderController(g);
        // The controller's renderer swaps and closes run here, on the thread that renders.
        for (Runnable r; c != null && (r = c.mRunnableQueue.poll()) != null; ) r.run();
        
        // Checked after the queue is drained, so a renderer installed by those tasks is used in
        // this same pass; only while the null renderer is installed does the controller see the
        // event first.
        if (mPipelineRenderer == mNullRenderer && c != null) c.dispatch(event);
        try {
            return mPipelineRenderer.render(event);
        } catch (VolumeRenderingException ex) {
            if (c != null) c.dispatch(ex);
        }
        
        return null;
    }

    @Override public boolean isModified() {
        // Reports modified whenever there is no controller, including after close.
        return mRenderController == null || mRenderController.isModified();
    }

    @Override public void setInterpolation(Interpolation interpolation) {
        mProvider.setInterpolation(interpolation);
    }

    @Override public void setSourceImageModified() { }
    
    @Override public Coordinate4D getWorldCoordinate(Point2D p) {
        // Goes to whichever renderer is installed now, the null renderer included.
        return mPipelineRenderer.getWorldCoordinate(p);
    }

    @Override public ImageRenderParameters createImageRenderParameters() {
        return AbstractRenderer.createRenderParameters(mProvider, false);
    }

    /**
     * Called by the constructor and by the controller listener; the caller's thread becomes the
     * thread that close and release assert on.
     */
    final void set(final Renderer renderer) {     
        mPipeplineRendererThreadId = Thread.currentThread().getId();
        mPipelineRenderer = (renderer == null ? mNullRenderer : renderer);
    }
    
    private RenderEvent createRenderEvent(final Graphics2D g) {
        return new RenderEvent(
            g, mProvider.getImageRendererDataProvider(),
            mProvider.getVolumeRenderDataProvider());
    }
    
    /**
     * Returns null when the pipeline is closed, when the wait is interrupted or when building the
     * controller fails. The controller is built on the event thread, with its synchronous flag
     * taken from the Graphics.
     */
    private RenderController checkRenderController(final Graphics2D g) {
        if (mIsClosed) return null;
        
        boolean guarded = false;
        try {
            if (mRenderController == null) {
                setGuard();
                guarded = true;
                EventQueueUtilities.invokeAndWaitFromAnyThread(new Runnable() {
                    @Override public void run() { 
                        final SourceDatasetInfo sourceInfo = createSourceDatasetInfo();
                        final boolean synchronous = RenderingUtils.isSynchronousRendering(g);
                        mRenderController = new RenderController(synchronous, 
                            mFoviaResliceDataset.getSourceDataset(), 
                            createRenderControllerListener(sourceInfo), sourceInfo, mProvider);
                    }
                });
                // close may have run between the closed check above and the acquiring of the
                // guard; it then found no controller, so the new controller is closed here
                // instead.
                if (mIsClosed) {
                    mRenderController.signal("CLOSE_SIG");
                    mRenderController = null;
                }
            }
            
            return mRenderController;
        } catch (InterruptedException ex) {
            
        } catch (InvocationTargetException ex) {
            DebugManager.getDefault().printException(
                "Problem creating a RenderController",
                ex);
            return null;
        } finally {
            if (guarded) clearGuard();
        }
        // Reached only after an interrupt while waiting for the event thread.
        return null;
    }
    
    /**
     * Reads the UIDs and accession number once and captures them, so the returned info does not
     * follow later changes to the dataset.
     */
    final SourceDatasetInfo createSourceDatasetInfo() {
        final FoviaSourceDataset sourceDataset = 
            mFoviaResliceDataset.getSourceDataset();
        final String resliceUid = 
            mFoviaResliceDataset.getStudySeries().getSeriesInstanceUid();
        final String originalDatasetSeriesUid = sourceDataset.getSeriesUid();
        final String instanceUid = sourceDataset.getInstanceUid();
        final String accessionNumber = 
            sourceDataset.getWrappedReader().getSeriesHeader().getStudyAccessionNumber();
        
        return new SourceDatasetInfo() {
            @Override public String getResliceUid() { return resliceUid; }
            
            @Override public String getOriginalDatasetSeriesUid() {
                return originalDatasetSeriesUid;
            }
            
            @Override public String getInstanceUid() { return instanceUid; }
            
            @Override public String getAccessionNumber() { return accessionNumber; }
        };
    }
    
    final Listener createRenderControllerListener(final SourceDatasetInfo info) {
        final Listener listener = new Listener() {
            // Starts the load from the event thread; an interrupt ends the wait silently, and a
            // failure is only logged.
            @Override public void loadVolume(final RenderMediator mediator) {
                try {
                    EventQueueUtilities.invokeAndWaitFromAnyThread(new Runnable() {
                        @Override public void run() {
                            final FoviaSourceDataset sourceDataset = 
                                mFoviaResliceDataset.getSourceDataset();
                            sourceDataset.getLoaderManager()
                                .loadVolume(sourceDataset, mediator, info);
                        }
                    });
                } catch (InterruptedException ex) {
                    
                } catch (InvocationTargetException ex) {
                    DebugManager.getDefault().printException(
                        "Problem initiating a volume load.",
                        ex);
                }
            }
                        
            // The thread that runs this becomes the renderer thread; per render's loop, these
            // calls run on the rendering thread.
            @Override public void setPipelineRenderer(final Renderer renderer) {
                set(renderer);
            }
            
            // Forwards the controller's request for a repaint to the listener given at
            // construction.
            @Override public void needRenderPass() { mImageRenderListener.needRenderPass(); }
        };
        
        return listener;
    }

    // Spins until the guard flag is acquired.
    private void setGuard() {
        while (!mGuard.compareAndSet(false, true)) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException ex) {
            }
        }
    }

    /**
     * Releases unconditionally; callers call it only in finally after acquiring the guard.
     */
    private void clearGuard() { mGuard.set(false); }
}
