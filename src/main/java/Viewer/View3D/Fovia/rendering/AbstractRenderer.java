package Viewer.View3D.Fovia.rendering;

import com.syrobex.lib.imaging.transform.LinearTransform1D;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.lib.rendering.ImageRendererDataProvider;
import com.syrobex.lib.rendering.Interpolation;
import com.syrobex.volumerendering.lib.client.VolumeRenderDataProvider;

// SKELETON
public interface AbstractRenderer {

    /**
     * Data sources and rendering settings for a volume renderer; PipelineVolumeRendererProvider
     * builds them from a FoviaVolumeDataset.
     */
    interface Provider {
        VolumeRenderDataProvider<ImageParameters> getVolumeRenderDataProvider();
        ImageRendererDataProvider getImageRendererDataProvider();
        LinearTransform1D getNormalizedPixelValueTransform();
        Interpolation getInterpolation();
        boolean hasOctree();
        double getImageQuality();
        boolean isLossyImage();
    }
}
