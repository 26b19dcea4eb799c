/*
 * Adapts a FoviaVolumeDataset to the untyped VolumeRenderDataProvider interface. Filter type,
 * transfer function, slab thickness and slice vector are read from the dataset on every call, so a
 * provider follows later dataset changes without being rebuilt. The Object-typed interface methods
 * forward to typed helpers, which measure from the plane of the first or last image of the
 * dataset's slice display to the origin of a given image.
 */
package Viewer.View3D.Fovia;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.volumerendering.lib.client.View3DTransferFunction;
import com.syrobex.volumerendering.lib.client.VolumeRenderDataProvider;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters.FilterType;

import java.util.List;

class FoviaRenderDataProvider implements VolumeRenderDataProvider {

    final FoviaVolumeDataset dataset;

    FoviaRenderDataProvider(FoviaVolumeDataset dataset) {
        this.dataset = dataset;
    }
    @Override
    public FilterType getFilterType() {
        return dataset.getFilterType();
    }

    @Override
    public double getSlabThickness() {
        return dataset.getVolume().getSlabThickness();
    }

    @Override
    public View3DTransferFunction getTransferFunction() {
        // Returns the dataset's own object, not a copy; FoviaRenderCache copies it when it needs a
        // snapshot.
        return dataset.transferFunction;
    }
    
    /**
     * @return the distance from the plane of the first slice to the origin of the given image
     */
    public double firstSliceDistance(ImageParameters host) {
        return sliceDistance(host, true);
    }

    /**
     * @return the distance from the plane of the last slice to the origin of the given image
     */
    public double lastSliceDistance(ImageParameters host) {
        return sliceDistance(host, false);
    }

    @Override
    public Coordinate4D getSliceVector() {
        return dataset.getVolume().getSliceVector();
    }

    public ImageParameters getImageParametersFor(ImageId imageId) {
        return dataset.getImageParameters(imageId);
    }

    /**
     * Index 0 picks the first slice and size - 1 the last; with a single image both are the same
     * slice, and an empty image list makes get throw. The result is the distance from that slice's
     * image plane to the host image's world origin.
     */
    private double sliceDistance(ImageParameters host, boolean first) {
        List<ImageId> imageIds = dataset.getSliceDisplay().getImages();
        ImageId sliceId = imageIds.get(first ? 0 : (imageIds.size() - 1));
        ImageParameters sliceParams = getImageParametersFor(sliceId);
        return sliceParams.getImagePlane().getDistanceToPoint(host.getImageOriginWorld());
    }

    @Override
    public Object getImageParameters(ImageId imageId) {
        return getImageParametersFor(imageId);
    }

    /**
     * The argument must be an ImageParameters, or the cast throws ClassCastException.
     */
    @Override
    public double getDistanceToLastSlice(Object imageParameters) {
        return lastSliceDistance((ImageParameters) imageParameters);
    }

    @Override
    public double getDistanceToFirstSlice(Object imageParameters) {
        return firstSliceDistance((ImageParameters) imageParameters);
    }
}
