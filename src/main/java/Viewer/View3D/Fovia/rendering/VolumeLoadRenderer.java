/*
 * Shows the latest load progress as a percentage message. Progress events are set from whatever
 * thread delivers them and read by render. render paints the operation and percentage centred on a
 * black panel, or only the percentage when the panel is too narrow.
 */
package Viewer.View3D.Fovia.rendering;

import com.syrobex.lib.rendering.ImageRenderParameters;
import com.syrobex.volumerendering.lib.client.VolumeSourceDataset;

/**
 * Shows the progress of the load of a source dataset's volume. Closing it hands the pipeline back
 * its null renderer.
 */
class VolumeLoadRenderer extends AbstractRenderer {

    /**
     * The load's progress, from 0.0 to 1.0, and the operation under way.
     */
    static final class ProgressEvent {
        final double mProgress;
        final String mOperation;

        ProgressEvent(double progress, String operation) {
            mProgress = progress;
            mOperation = operation;
        }
    }

    private final RenderController.Listener mListener;
    /**
     * Volatile and replaced whole, never changed in place, so render reads a progress and an
     * operation that belong together; it starts at 0% with no operation.
     */
    private volatile ProgressEvent mProgress = new ProgressEvent(0.0, null);

    VolumeLoadRenderer(VolumeSourceDataset sourceDataset, RenderController.Listener listener) {
        mListener = listener;
    }

    void setProgress(ProgressEvent progress) {
        mProgress = progress;
    }

    @Override
    public ImageRenderParameters render(RenderEvent event) {
        ProgressEvent progress = mProgress;
        // Math.round of a double gives a long: 0.456 shows 46%, and 0.996 already shows 100%.
        String percent = Math.round(progress.mProgress * 100) + "%";
        // A null operation falls back to Loading volume, so the first pass reads Loading volume:
        // 0%.
        paintMessage(event, (progress.mOperation == null ? "Loading volume" : progress.mOperation) + ": " + percent,
                percent);
        return null;
    }

    @Override
    public void close() {
        mListener.setPipelineRenderer(null);
    }
}
