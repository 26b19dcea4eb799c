/*
 * Adapts two listener interfaces onto one RenderController. It wraps notices that a volume was set
 * or released in the small event classes here and dispatches them, turns a reload request into
 * RELOAD_VOLUME_SIG, and turns progress into a VolumeLoadRenderer.ProgressEvent. A failure is
 * dispatched as a VolumeRenderingException and followed by a request for a render pass. Listening
 * on a dataset is started and stopped with addVolumeSourceDataListener and
 * removeVolumeSourceDataListener in pairs.
 */
package Viewer.View3D.Fovia.rendering;

import Viewer.View3D.Fovia.FoviaSourceDataset;

import com.syrobex.volumerendering.lib.client.VolumeDataContext;
import com.syrobex.volumerendering.lib.client.VolumeLoaderManager;
import com.syrobex.volumerendering.lib.client.VolumeRenderingException;
import com.syrobex.volumerendering.lib.client.VolumeSourceDataset;

/**
 * Hands what the source dataset and the volume loader report to a RenderController, as the events
 * and signals of its state machine.
 */
public class RenderMediator implements FoviaSourceDataset.VolumeListener, VolumeLoaderManager.ProgressCallListener {

    /**
     * The source dataset has a new volume.
     */
    public static final class VolumeDataContextSet {
        final VolumeDataContext mVolumeDataContext;

        VolumeDataContextSet(VolumeDataContext volumeDataContext) {
            mVolumeDataContext = volumeDataContext;
        }
    }

    /**
     * The source dataset's volume was released.
     */
    public static final class VolumeDataContextReleased {
        final VolumeDataContext mVolumeDataContext;

        VolumeDataContextReleased(VolumeDataContext volumeDataContext) {
            mVolumeDataContext = volumeDataContext;
        }
    }

    private final RenderController mController;

    RenderMediator(RenderController controller) {
        mController = controller;
    }

    /**
     * A FoviaSourceDataset tells of its volume; other datasets report only through the load.
     */
    void addVolumeSourceDataListener(VolumeSourceDataset sourceDataset) {
        // Any other VolumeSourceDataset, null included, fails the instanceof test and is left
        // alone.
        if (sourceDataset instanceof FoviaSourceDataset) {
            ((FoviaSourceDataset) sourceDataset).addVolumeListener(this);
        }
    }

    void removeVolumeSourceDataListener(VolumeSourceDataset sourceDataset) {
        // Must get the same dataset as the add call did, or this mediator stays registered with
        // the old one.
        if (sourceDataset instanceof FoviaSourceDataset) {
            ((FoviaSourceDataset) sourceDataset).removeVolumeListener(this);
        }
    }

    @Override
    public void volumeDataContextSet(VolumeDataContext volumeDataContext) {
        mController.dispatch(new VolumeDataContextSet(volumeDataContext));
    }

    @Override
    public void volumeDataContextReleased(VolumeDataContext volumeDataContext) {
        mController.dispatch(new VolumeDataContextReleased(volumeDataContext));
    }

    @Override
    public void reloadRequested() {
        mController.signal(RenderController.RELOAD_VOLUME_SIG);
    }

    @Override
    public void setProgress(double progress, String operation) {
        // Each report makes a new event whose fields are final, so the renderer can take it whole
        // without locking.
        mController.dispatch(new VolumeLoadRenderer.ProgressEvent(progress, operation));
    }

    /**
     * A failed load reaches the machine as a VolumeRenderingException with the failure as its
     * cause; a render pass then puts up the renderer that shows it.
     */
    @Override
    public void handleException(Exception exception) {
        // A VolumeRenderingException passes through as it is; anything else is wrapped with its
        // own message, the false flag and itself as the cause, so the machine only has to handle
        // one exception type.
        mController.dispatch(exception instanceof VolumeRenderingException ? exception
                : new VolumeRenderingException(exception.getMessage(), false, exception));
        // Only the failure path asks for a render pass; the other callbacks only dispatch or
        // signal.
        mController.needRenderPass();
    }
}
