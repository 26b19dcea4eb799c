/*
 * Caches rendered image buffers for a FoviaVolumeDataset and owns the one SyncEngineRenderer that
 * draws them. The constructor takes a snapshot of the render settings in force when it is built:
 * width, height and component count of the dataset's current image, the filter type, and a copy of
 * the transfer function. isCompatible compares that snapshot with the live settings and with the
 * renderer's context, so the owning dataset can drop this cache and build a new one when anything
 * has changed. openRenderer opens the renderer lazily against the source dataset's data context;
 * refresh closes it.
 */
package Viewer.View3D.Fovia;

import MelvaVo.LocalSeries;

import Viewer.Imaging.Dataset.ImageBufferReader;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.VolumeImageBuffer;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.volumerendering.lib.client.View3DTransferFunction;
import com.syrobex.volumerendering.lib.client.VolumeRenderDataProvider;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters;
import com.syrobex.volumerendering.lib.client.fovia.FoviaVolumeDataContext;
import com.syrobex.volumerendering.lib.client.fovia.SyncEngineRenderer;

import java.io.IOException;

public class FoviaRenderCache extends ImageBufferReader {

    /**
     * Reads filter type and transfer function live from the dataset on each call, which is what
     * isCompatible compares the snapshot fields against.
     */
    private final VolumeRenderDataProvider<ImageParameters> renderDataProvider;
    /**
     * A copy, so that later changes to the dataset's own function are seen by isCompatible as a
     * difference instead of changing this snapshot too; null when the dataset had none.
     */
    private final View3DTransferFunction transferFunction;
    private final VolumeRenderParameters.FilterType filterType;
    private final int width;
    private final int height;
    private final int componentCount;

    /**
     * Created by openRenderer on first use and set back to null only after a close that succeeds.
     */
    private SyncEngineRenderer renderer;

    public FoviaRenderCache(FoviaVolumeDataset dataset) {
        super(dataset);
        renderDataProvider = dataset.createRenderDataProvider();
        View3DTransferFunction tf = renderDataProvider.getTransferFunction();
        if (tf != null) {
            transferFunction = tf.copy();
        } else {
            transferFunction = null;
        }
        // The current image's parameters are a FoviaImageParameters, so the component count here
        // comes from the dataset: 3 for the two VIEW3D filter types, 1 otherwise.
        ImageParameters currentParams = renderDataProvider.getImageParameters(dataset.getCurrentImage());
        width = currentParams.getWidth();
        height = currentParams.getHeight();
        componentCount = currentParams.getNumberOfComponents();
        filterType = renderDataProvider.getFilterType();
    }

    @Override
    protected VolumeImageBuffer createImageBuffer() {
        // Each buffer is created bound to this cache.
        return new FoviaDataset(this);
    }

    @Override
    public void initializeBuffer() {
        // do nothing.
    }

    private FoviaVolumeDataset getVolumeDataset() {
        return (FoviaVolumeDataset) getDataset();
    }

    protected void onDatasetAttached(ImageDataset dataset) {
    }

    /**
     * Called from FoviaVolumeDataset.refreshRendering; the cast relies on imageBuffer having been
     * made by createImageBuffer.
     */
    void invalidate() {
        ((FoviaDataset)imageBuffer).clearFlags();
    }
    
    /**
     * Besides the base refresh, closes the renderer so that a later openRenderer builds a new one.
     */
    @Override
    public void refresh() {
        super.refresh();
        closeRenderer();
    }

    VolumeRenderDataProvider<ImageParameters> getRenderDataProvider() {
        return renderDataProvider;
    }

    /**
     * Returns null, and closes any open renderer, when the source has no data context yet or the
     * context has no volume offset, so callers must handle null. Otherwise an open renderer is
     * reused as is; a changed context is only noticed through isCompatible.
     */
    SyncEngineRenderer openRenderer() {
        FoviaSourceDataset source3 = getVolumeDataset().getSourceDataset();
        FoviaVolumeDataContext context = source3.getFoviaDataContext();
        if (context == null) {
            DebugManager.getDefault().printWarning("VolumeSourceDataset does not have a context yet! This can happen if the volume is still loading "
                    + "or the connection"
                    + "to the rendering service has been lost. ");
            closeRenderer();
            return null;
        }
        if (context.getVolumeOffset() == null) {
            DebugManager.getDefault().printWarning("FoviaSourceDataset does not have a volume offset! This can happen if the the connection"
                    + " to the rendering service has been lost. ");
            closeRenderer();
            return null;
        }
        if (renderer == null) {
            renderer = new SyncEngineRenderer(context, source3.createPixelToNormalizedTransform());
            renderer.open();
        }
        return renderer;
    }

    /**
     * When close throws, the field keeps the renderer, so the next call tries to close it again.
     */
    private void closeRenderer() {
        if (renderer == null) {
            /* pass */
        } else {
            try {
                renderer.close();
                renderer = null;
            } catch (IOException e) {
                /* pass */
            }
        }
    }

    /**
     * Checks in order: the series width and height and the component count against the snapshot,
     * the filter type, the transfer function (both null, or isSame), and, only when a renderer is
     * open, whether it still uses the source's current context. Example: after setFilterType moves
     * from MPR_AVERAGE to VIEW3D_PARALLEL the live component count is 3 against a snapshot of 1,
     * so the first test fails.
     */
    boolean isCompatible() {
        FoviaVolumeDataset dataset = getVolumeDataset();
        int[] dimensions = ((LocalSeries) dataset.getSeriesHeader()).getDimensions();
        if (width != dimensions[0]
                || height != dimensions[1]
                || componentCount != dataset.getComponentCount() ) {
            return false;
        } else if (filterType != renderDataProvider.getFilterType()) {
            return false;
        } else if (transferFunction == null ? renderDataProvider.getTransferFunction() != null
                : !transferFunction.isSame(renderDataProvider.getTransferFunction())) {
            return false;
        } else if (renderer == null) {
            return true;
        } else {
            FoviaSourceDataset source3 = dataset.getSourceDataset();
            if (!renderer.hasSameContext(source3.getFoviaDataContext())) {
                return false;
            }
        }
        return true;
    }
}
