package MelvaVo;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.View3D.Fovia.FoviaSourceDataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Box3D;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.ParametricLine;
import com.syrobex.lib.imaging.transform.ViewOrientation;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.tools.lib.math.DoubleRange;

import java.util.List;

/**
 * 
 * ReslicePlaneController can be used to control the characteristics of a {@link LocalSeries}/derived Resliced
 * LocalSeries Note: the ideal way to handle this is to implement a OrthogonalPlaneController that understands all the
 * controls.
 * 
 */
public class ReslicePlaneController implements OrthogonalPlaneController {
    /**
     * This is the tolerance, in world distance along the slice axis, below which the origin counts
     * as already on the slice grid.
     */
    private static final double EPSILON = 0.01;
    private final Box3D volumeBox;
    private final Coordinate4D origin;
    private final LocalSeries plane;

    /**
     * Create a ReslicePlaneController
     * 
     * @param dataset the source dataset - the dataset that will be re-projected from this coordinate system.
     */
    public ReslicePlaneController(LocalSeries plane, FoviaSourceDataset dataset) {
        this.plane = plane;
        // The first image's origin is used as the default reslice origin for setOrientation and
        // setPlaneVectors.
        ImageParameters param = dataset.getImageParameters(dataset.getImages().get(0));
        this.origin = param.getImageOriginWorld();
        this.volumeBox = dataset.getBounds();
    }

    /**
     * Compute the smallest Box3D that fully contains the defined volume.
     * 
     * @param firstImage the image parameters of the first slice (typically, with the lower field SLICE_LOCATION)
     * @param lastImage the image parameters of the last slice (typically, with the higher field SLICE_LOCATION)
     * @return a Box3D containing the extent (anywhere within the box, there is at least one pixel in the volume)
     */
    public static Box3D computeVolumeBox(ImageParameters firstImage, ImageParameters lastImage) {
        Coordinate4D origin = firstImage.getImageOriginWorld();
        // The extent spans pixel centres, hence width - 1. For example, 512 pixels at 0.5 mm give
        // 255.5 mm.
        double width = firstImage.getPixelWidth() * (firstImage.getWidth() - 1);
        Coordinate4D rowVector = firstImage.getRowVector().times(width);

        double height = firstImage.getPixelHeight() * (firstImage.getHeight() - 1);
        Coordinate4D colVector = firstImage.getColumnVector().times(height);

        // The depth runs from the first origin to the last origin. Swapped arguments make the box
        // extend in the opposite direction.
        Coordinate4D depthVector = lastImage.getImageOriginWorld().minus(origin);

        return new Box3D(origin, rowVector, colVector, depthVector);
    }

    /**
     * Compute the smallest box that fully contains the defined volume.
     * 
     * @param dataset the dataset to analyze for bounds.
     */
    public static Box3D getDatasetBox(ImageDataset dataset) {
        // The first and last images are taken in the order getImages returns them. The box is only
        // right if those are the end slices.
        List<ImageId> sorted = dataset.getImages();
        return computeVolumeBox(dataset.getImageParameters(sorted.get(0)), dataset.getImageParameters(sorted
                .get(sorted.size() - 1)));
    }

    /**
     * Update the reslice grid to fully encompass the extent of {@link #volumeBox}, and to control the thickness of the
     * slices.
     */
    private void updateResliceGrid(final Coordinate4D resliceOrigin) {
        // All three axes are fitted to the box before the slice axis is snapped to the reslice
        // origin. The snap reads the size and origin set here.
        alignAxis(0, plane.getRowVector(), volumeBox);
        alignAxis(1, plane.getColumnVector(), volumeBox);
        alignAxis(2, plane.getSliceVector(), volumeBox);
        alignSliceAxis(plane, volumeBox, resliceOrigin);
    }

    private void alignSliceAxis(LocalSeries plane, Box3D volumeBox, final Coordinate4D resliceOrigin) {
        /*
         * To align the position to match the resliceOrigin, we'll add/remove slices at the top/bottom, but need to keep
         * the voxel grid locked to the same structure so that resampling is not needed in the direction of projection.
         */
        Coordinate4D origin = plane.getOrigin();
        double[] pixelSize = plane.getSpacing();

        ParametricLine axis = new ParametricLine(origin, plane.getSliceVector());

        // IEEEremainder gives the offset to the nearest slice position, in [-s/2, s/2]. For
        // example, 7.3 with spacing 2 gives -0.7.
        double displacement = Math.IEEEremainder(axis.computeDisplacement(resliceOrigin), pixelSize[2]);
        if (Math.abs(displacement) < EPSILON) {
            return;
        }

        /* The translation should be negative to append rows at the front */
        if (displacement > 0) {
            // A positive remainder is turned negative, so the origin only ever moves back along
            // the slice vector. For example, 0.7 with spacing 2 becomes -1.3.
            displacement -= pixelSize[2];
        }

        Coordinate4D alignedOrigin = axis.computeLocation(displacement);

        /* Now ensure that we have enough slices to encompase the volume */
        ParametricLine sliceAxis = new ParametricLine(alignedOrigin, plane.getSliceVector());

        DoubleRange sliceRange = volumeBox.projectCornersToLine(sliceAxis);

        int[] size = plane.getSize();
        // The backward shift can leave the far end uncovered, so at most one slice is added.
        if (sliceRange.getMaximum() > (size[2] - 1) * pixelSize[2]) {
            size[2]++;
        }

        plane.setSize(size);
        plane.setOrigin(alignedOrigin);
    }

    /**
     * Align the ith axis to match the specified vector. If there is not enough volume to completely cover the volume
     * box, the appropriate extent will be added to the volume.
     * 
     * @param which which axis to align (0 -> X, 1 -> Y, 2-> Z)
     * @param vector the vector to align this axis to. Note that this must remain unchanged upon return from this
     *            function for two reasons:
     *                <li>This vector is the one referenced by the Coordinate4D frame vectors, and any changes to this
     *                vector won't be refelected in the frame
     *                <li>It is possible to set the frame vectors to the identical Coordinate4D, so that any changes
     *                **will** be unexpectedly made to that other vector. So, be super careful.
     * @param volumeBox the 3D extent to cover
     */
    private void alignAxis(int which, Coordinate4D vector, Box3D volumeBox) {

        Coordinate4D origin = plane.getOrigin();
        double[] pixelSize = plane.getSpacing();
        int[] size = plane.getSize();

        /* Project the volume onto the plane and find the 1D bounds of the volume. */
        ParametricLine axis = new ParametricLine(origin, vector);
        DoubleRange bounds = volumeBox.projectCornersToLine(axis);

        /*
         * Based on the range, update the location of the top edge of the frame, and the number of columns to cover the
         * full range.
         */
        origin = axis.computeLocation(bounds.getMinimum());
        // The +1 counts samples including both ends. For example, a 100 mm span at 1 mm spacing
        // needs 101 samples.
        size[which] = (int) Math.ceil(bounds.getWidth() / pixelSize[which]) + 1;

        /*
         * For the first 2 axis (the ones that create the frame), we'll require that the axis size is a multiple of 16.
         */
        if (which < 2) {
            // Padding applies only to the row and column axes. Slice count stays exact.
            int originalSize = size[which];
            int paddedSize = padTo16(originalSize);

            /* If we've changed the size we'll shift by half the dimension */
            if (paddedSize != originalSize) {
                // The origin shifts back by half the padding to keep the range centred. For
                // example, 101 padded to 112 shifts by 5.5 pixels.
                origin = origin.minus(vector.times((paddedSize - originalSize) / 2d * pixelSize[which]));
                size[which] = paddedSize;
            }
        }

        plane.setOrigin(origin);
        plane.setSize(size);
    }

    /**
     * Rounds up to a multiple of 16: 0 stays 0, 17 becomes 32, 32 stays 32. Negative sizes are
     * returned unchanged.
     */
    public static int padTo16(int size) {
        if (size % 16 > 0) {
            return size + (16 - size % 16);
        }
        return size;
    }

    @Override
    public void setOrientation(ViewOrientation orientation) {
        plane.setOrientation(orientation);
        updateResliceGrid(origin);
    }

    /**
     * Sets the plane vectors of the encapsulated LocalSeries.
     */
    public void setPlaneVectors(final Coordinate4D rowVector, final Coordinate4D colVector) {
        plane.setRowVector(rowVector);
        plane.setColumnVector(colVector);
        updateResliceGrid(origin);
    }

    @Override
    public void setPlaneFromPoints(Coordinate4D newOrigin, Coordinate4D rowVector, Coordinate4D colVector) {
        plane.setRowVector(rowVector);
        plane.setColumnVector(colVector);
        updateResliceGrid(newOrigin);
    }

    @Override
    public void setSlicePlane(double radians, Coordinate4D axisVector, Coordinate4D newOrigin) {
        plane.setRowVector(Coordinate4D.rotateVector(plane.getRowVector(), axisVector, radians));
        plane.setColumnVector(Coordinate4D.rotateVector(plane.getColumnVector(), axisVector, radians));
        updateResliceGrid(newOrigin);
    }

    @Override
    public void setSliceOffset(double thickness, Coordinate4D newOrigin) {
        double[] spacing = plane.getSpacing();
        // Index 2 of the spacing is the step between slices, so the thickness becomes that step.
        spacing[2] = thickness;
        plane.setSpacing(spacing);

        updateResliceGrid(newOrigin);
    }

    @Override
    public double getAngle() {
        return plane.getThickness();
    }

    @Override
    public void setAngle(double angle) {
        plane.setThickness(angle);
    }

    @Override
    public double getThickness() {
        return plane.getThickness();
    }

    @Override
    public double getScale() {
        return plane.getSpacing()[2];
    }

    public ViewOrientation getOrientation() {
        return plane.getOrientation();
    }
}
