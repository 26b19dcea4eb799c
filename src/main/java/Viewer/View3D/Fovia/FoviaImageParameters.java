package Viewer.View3D.Fovia;

import com.syrobex.lib.imaging.transform.ImageGrid;
import com.syrobex.lib.imaging.transform.Transform1D;
import com.syrobex.lib.imaging.transform.TransformException;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.lib.rendering.ImageParameters.ImagePixelRangeInfo;

/**
 * Component count and pixel transform are read from the dataset on each call. They therefore
 * follow filter type changes made after these parameters were created.
 */
final class FoviaImageParameters extends ImageParameters {

    private final FoviaVolumeDataset dataset;

    public FoviaImageParameters(ImageGrid imageGrid, ImagePixelRangeInfo pixelValueRangeInfo, double sliceThickness, FoviaVolumeDataset dataset) {
        super(imageGrid, pixelValueRangeInfo, sliceThickness);
        this.dataset = dataset;
    }

    /*
     * 3D datasets require a more complex colour model, to inspect the pixelmap. For all other
     * renderings, we can stay with greyscale.
     */
    @Override
    public int getNumberOfComponents() {
        return dataset.getComponentCount();
    }

    /*
     * Get this from the volume.
     */
    @Override
    public Transform1D getPixelValueTransform() throws TransformException {
        return dataset.getVolume().getPixelValueTransform();
    }


    @Override
    public ImagePixelRangeInfo getPixelPaddingValueRange() {
        // No padding range is reported for rendered volumes.
        return null;
    }


}
