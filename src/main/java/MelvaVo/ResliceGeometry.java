package MelvaVo;

import DataStructures.StateWatcher;

import StringUtilities.StringPad;

import Viewer.Imaging.Dataset.VolumeDescriptor;
import Viewer.Util.ViewerRuntimeException;

import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;
import com.syrobex.lib.imaging.transform.ImageGrid;
import com.syrobex.lib.imaging.transform.TransformException;
import com.syrobex.lib.imaging.transform.UniformVoxelToWorldTransform;
import com.syrobex.lib.imaging.transform.VoxelToWorldTransform;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends VolumeDescriptor to provide the necessary information about the extents and coordinate systems of a derived
 * LocalSeries
 */
public class ResliceGeometry extends VolumeDescriptor {
    private final LocalSeries plane;
    private VoxelToWorldTransform cachedTransform;
    private final StateWatcher stateWatcher;

    public ResliceGeometry(LocalSeries plane) {
        // The slice provider and this descriptor both read the same plane, so changes to the plane
        // reach both.
        super(new ResliceSliceProvider(plane));
        cachedTransform = null;
        this.plane = plane;
        stateWatcher = new StateWatcher(plane.getStateSource());
    }

    /**
     * The geometry is computed from the derived LocalSeries plane. Attempting to change the ImageGrid is an error.
     */
    @Override
    public void setImageGrid(ImageGrid grid) {
        // Always throws. The grid is derived from the plane and cannot be set directly.
        throw new UnsupportedOperationException("ResliceCoordinateManager is not dynamic");
    }

    /**
     * Dump out the state of the VolumeDescriptor
     */
    @Override
    public void dump(PrintStream stream, int indentLevel) {
        String spaces = StringPad.getIndentSpaces(indentLevel);
        stream.println(spaces + this + ": " + getVoxelToWorld());
    }

    /**
     * Get the transform of the {@link #plane} (a LocalSeries). It is cached and recomputed whenever the plane's state
     * has changed.
     * 
     * @return the VoxelToWorldTransform.
     */
    @Override
    public VoxelToWorldTransform getVoxelToWorld() {
        // The transform is recomputed on first use and whenever the plane reports a state change.
        // Otherwise the cached object is returned.
        if (cachedTransform == null || stateWatcher.hasChanged()) {
            // The watcher is updated before the recompute. If the compute throws, the change has
            // still been marked as seen.
            stateWatcher.update();
            cachedTransform = computeVoxelToWorldTransform();
        }
        return cachedTransform;
    }

    private VoxelToWorldTransform computeVoxelToWorldTransform() {
        try {
            // The transform takes the images in slice order.
            List<ImageId> imageIds = new ArrayList<ImageId>();
            for (int i = 0; i < plane.getNumberOfImages(); i++) {
                imageIds.add(plane.getImageId(i));
            }
            double[] spacing = plane.getSpacing();
            // Each axis is scaled by its spacing, so one voxel step moves one spacing in world
            // space.
            return new UniformVoxelToWorldTransform(imageIds, getFrameOfReference(), plane.getOrigin(), plane
                    .getRowVector().times(spacing[0]), plane.getColumnVector().times(spacing[1]), plane
                    .getSliceVector().times(spacing[2]));
        } catch (TransformException e) {
            // The checked TransformException is rethrown unchecked with its cause kept.
            throw new ViewerRuntimeException("Could not create a UniformVoxelToWorldTransform: ", e);
        }
    }

    /**
     * Create the image grid of the given image, using the plane's size, the image position and the row and column
     * vectors scaled by the spacing.
     */
    @Override
    public ImageGrid getImageGrid(ImageId imageId) {
        int[] size = plane.getSize();
        double[] spacing = plane.getSpacing();

        // The grid takes its width and height from size[0] and size[1], and each image's position
        // comes from the plane.
        ImageGrid newGrid = new ImageGrid(getFrameOfReference(), imageId, size[0], size[1], SeriesHeaderUtils
                .getPosition(plane, imageId), plane.getRowVector().times(spacing[0]), plane.getColumnVector().times(
                spacing[1]), true, true, true);
        return newGrid;
    }

    /**
     * @return the frame of reference that SeriesHeaderUtils determines for the plane.
     */
    private FrameOfReference getFrameOfReference() {
        return SeriesHeaderUtils.getFrameOfReference(plane);
    }

    @Override
    protected boolean canRender() {
        return true;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public double getSliceLocation(ImageId imageId) {
        return plane.getSpacing()[2];
    }

    @Override
    public boolean isReversed() {
        return true;
    }

    @Override
    public void refresh() {}
}
