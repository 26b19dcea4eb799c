/*
 * Per-image display parameters built from a series header. The grid, pixel value range, component
 * count, pixel value transform and padding range are read once in create, while the slice
 * thickness is fetched lazily from the volume descriptor. Instances come only from the two create
 * methods, which set the remaining fields after construction.
 */
package Viewer.Imaging.Dataset;

import Viewer.Util.DicomPixelUtils;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;
import com.syrobex.lib.imaging.transform.ImageGrid;
import com.syrobex.lib.imaging.transform.Transform1D;
import com.syrobex.lib.imaging.transform.TransformException;
import com.syrobex.lib.rendering.ImageParameters;

public class SeriesImageParameters extends ImageParameters {
    private final VolumeDescriptor sliceThicknessSource;

    /**
     * Null until first read; volatile so a value computed on one thread is seen by others.
     */
    private volatile Double sliceThickness = null;
    private int numberOfComponents;
    private Transform1D pixelValueTransform;
    private ImagePixelRangeInfo pixelPaddingRange = null;

    private SeriesImageParameters(ImageGrid imageGrid,
            ImagePixelRangeInfo pixelValueRangeInfo,
            VolumeDescriptor seriesState) {
        super(imageGrid, pixelValueRangeInfo, 10.0);
        sliceThicknessSource = seriesState;
    }

    @Override
    public double getSliceThickness() {
        if (sliceThickness == null) {
            // The value comes from the descriptor's getSliceLocation for this image's ImageId and
            // is kept for later calls.
            sliceThickness = sliceThicknessSource.getSliceLocation(getImageGrid().getImageId());
        }
        return sliceThickness;
    }

    @Override
    public int getNumberOfComponents() {
        return numberOfComponents;
    }

    @Override
    public Transform1D getPixelValueTransform() throws TransformException {
        // A null transform from DicomPixelUtils is reported as a TransformException on each call
        // rather than returned.
        if (pixelValueTransform == null) {
            throw new TransformException("invalid pixel-to-real mapping: rescale slope is zero");
        }
        return pixelValueTransform;
    }

    @Override
    public ImagePixelRangeInfo getPixelPaddingValueRange() {
        return pixelPaddingRange;
    }

    public static SeriesImageParameters create(SeriesHeader seriesHeader, ImageId imageId,
            VolumeDescriptor descriptor) {
        // Derives the grid from the header, then the other overload uses the grid's own ImageId
        // for every further lookup.
        ImageGrid grid = SeriesHeaderUtils.getImageGrid(seriesHeader, imageId);
        return create(seriesHeader, grid, descriptor);
    }

    public static SeriesImageParameters create(SeriesHeader seriesHeader, ImageGrid grid,
            VolumeDescriptor descriptor) {
        ImageId imageId = grid.getImageId();
        ImagePixelRangeInfo pixelValueRange = DicomPixelUtils.getPixelValueRangeInfo(seriesHeader, imageId);
        // Fields are filled after construction, so the object is complete only once create
        // returns.
        SeriesImageParameters state = new SeriesImageParameters(grid, pixelValueRange, descriptor);
        state.numberOfComponents = DicomPixelUtils.getNumberOfComponents(seriesHeader, imageId);
        state.pixelValueTransform =  DicomPixelUtils.createPixelValueTransform(seriesHeader, imageId);
        state.pixelPaddingRange = DicomPixelUtils.getPixelPaddingValueRangeInfo(seriesHeader, imageId);
        return state;
    }
}
