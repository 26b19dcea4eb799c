/*
 * Supplies the renderer with the inputs it asks for through AbstractRenderer.Provider. The volume
 * data provider and the pixel value transform are taken from the volume dataset once at
 * construction, and the image data provider is passed in. Quality and lossy state are read live
 * from the source dataset on each call. Octree availability and interpolation stay mutable and
 * change only through the package-private setters.
 */
package Viewer.View3D.Fovia.rendering;

import Viewer.View3D.Fovia.FoviaSourceDataset;
import Viewer.View3D.Fovia.FoviaVolumeDataset;

import com.syrobex.lib.imaging.transform.LinearTransform1D;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.lib.rendering.ImageRendererDataProvider;
import com.syrobex.lib.rendering.Interpolation;
import com.syrobex.volumerendering.lib.client.VolumeDataContext;
import com.syrobex.volumerendering.lib.client.VolumeRenderDataProvider;
import com.syrobex.volumerendering.lib.client.fovia.FoviaVolumeDataContext;

class PipelineVolumeRendererProvider implements AbstractRenderer.Provider {
    private final VolumeRenderDataProvider<ImageParameters> mVolumeDataProvider;
    private final ImageRendererDataProvider mImageDataProvider;
    private final LinearTransform1D mNormalizedPixelValueTransform;
    /**
     * Null until setInterpolation is called, so getInterpolation can return null before then.
     */
    private Interpolation mInterpolation;
    /**
     * Starts false and changes only through setHasOctree.
     */
    private boolean mHasOctree;
    private final FoviaSourceDataset mSourceDataset;

    PipelineVolumeRendererProvider(FoviaVolumeDataset dataset, ImageRendererDataProvider imageDataProvider) {
        mHasOctree = false;
        mSourceDataset = dataset.getSourceDataset();
        mVolumeDataProvider = dataset.createRenderDataProvider();
        mImageDataProvider = imageDataProvider;
        mNormalizedPixelValueTransform = dataset.getVolume().getNormalizedPixelValueTransform();
    }

    @Override
    public VolumeRenderDataProvider<ImageParameters> getVolumeRenderDataProvider() {
        return mVolumeDataProvider;
    }

    @Override
    public ImageRendererDataProvider getImageRendererDataProvider() {
        return mImageDataProvider;
    }

    @Override
    public LinearTransform1D getNormalizedPixelValueTransform() {
        return mNormalizedPixelValueTransform;
    }

    @Override
    public boolean hasOctree() {
        return mHasOctree;
    }

    @Override
    public double getImageQuality() {
        // Read from the source dataset on every call rather than cached.
        return mSourceDataset.getSourceValue();
    }

    @Override
    public boolean isLossyImage() {
        return mSourceDataset.isLoaded();
    }

    @Override
    public Interpolation getInterpolation() {
        return mInterpolation;
    }

    void setHasOctree(VolumeDataContext context, boolean hasOctree) {
        // When hasOctree is false the context is not inspected at all. Otherwise the context must
        // be a FoviaVolumeDataContext, and its own flag decides, so asking for an octree on a
        // context without one still yields false.
        if ( !hasOctree )
            mHasOctree = false;
        else
            mHasOctree = ((FoviaVolumeDataContext)context).hasOctree();
    }

    void setInterpolation(Interpolation interpolation) {
        mInterpolation = interpolation;
    }
}
