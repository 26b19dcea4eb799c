/*
 * Navigates slices by holding the position as an absolute world location. Moves shift it along the
 * world direction of the voxel Z axis, and SliceLocator then finds the matching slice. The
 * constructor rejects datasets whose voxel-to-world transform is not uniform. The constructor,
 * setContext and moveBy reject a context whose stack is not the dataset's own slice display, and
 * moveByClamped rejects it before moving. getCurrentIndex reports position -1 for such a stack
 * instead. Quantized and clamped moves measure the location's offset from the first slice of the
 * stack.
 */
package Viewer.Imaging.SliceDisplay;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.AbsoluteLocation;
import com.syrobex.lib.imaging.transform.BoundedPlane;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.UniformVoxelToWorldTransform;
import com.syrobex.lib.imaging.transform.VoxelLocation;
import com.syrobex.tools.lib.math.RangeUtilities;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.SliceLocator;

/**
 * Slice manager that keeps the current slice as an absolute location in world space.
 * It requires a uniform voxel-to-world transform and only works on the dataset's own stack.
 */
public class WorldReferenceSliceManager extends SliceNavigator {

    private final ImageDataset dataset;
    private AbsoluteLocation location;

    public WorldReferenceSliceManager(ImageDataset dataset, OverlayElement context, AbsoluteLocation initialPosition) {
        super(context);
        if (!(dataset.getVoxelToWorld() instanceof UniformVoxelToWorldTransform)) {
            throw new IllegalArgumentException("WorldReferenceSliceManager expects a UniformVoxelToWorldTransform"
                     + ", but got " + dataset.getVoxelToWorld().getClass());
        }
        this.dataset = dataset;
        this.location = initialPosition;
        // This runs after the fields are set because validateStack compares the stack with the
        // dataset's slice display.
        validateStack(context.getState());
    }

    @Override
    public void setContext(OverlayElement context) {
        // Validation comes before the super call, so a rejected context never replaces the current
        // one.
        validateStack(context.getState());
        super.setContext(context);
    }

    @Override
    public SliceNavigator copy() {
        // setCoordinate always puts in a new location object rather than changing it, so later
        // moves on the copy or on this instance leave the other's location as it was.
        return new WorldReferenceSliceManager(dataset, getContext(), location);
    }

    public void setCoordinate(Coordinate4D normalizeTo) {
        // Keeps the frame of reference and replaces only the coordinate.
        this.location = new AbsoluteLocation(location.getFrameOfReference(), normalizeTo);
    }

    Coordinate4D getCoordinate() {
        return this.location.getCoordinate4D();
    }

    private void validateStack(ImageStack stack) {
        if (stack != dataset.getSliceDisplay()) {
            throw new IllegalArgumentException("A WorldReferenceSliceManager can only be used"
                       + " with the Dataset stack and not with a re-ordered stack");
        }
    }

    @Override
    public StackPosition getCurrentIndex() {
        ImageStack stack = getContext().getState();
        if (stack != dataset.getSliceDisplay()) {
            // A foreign stack gets the marker position -1 rather than an exception.
            return new StackPosition(-1);
        }
        return SliceLocator.findSliceDefault(dataset, stack, location, null);
    }

    private Coordinate4D getWorldNormal() {
        // The normal is the world image of one voxel step along Z, taken at the voxel origin of
        // the current image. Its length scales offsets in computeOffsetAlongNormal.
        VoxelLocation initialLocation = new VoxelLocation(dataset.getCurrentImage(), Coordinate4D.ZERO_COORD);
        return dataset.getVoxelToWorld().transformVectorToWorld(initialLocation, Coordinate4D.Z_VECTOR);
    }

    @Override
    public double moveBy(double offsetInWorld, boolean quantize) {
        ImageStack stack = getContext().getState();
        validateStack(stack);
        Coordinate4D normal = getWorldNormal();

        if (quantize) {
            double offsetFromStart = computeOffsetAlongNormal(stack, normal);
            // Snaps the end point to a whole offset: from 2.3 a request of 1.0 gives round(3.3) -
            // 2.3 = 0.7, which ends at 3.
            offsetInWorld = Math.round(offsetFromStart + offsetInWorld) - offsetFromStart;
        }
        // The location may reference a different image than the current image in the stack
        // so it must move in world space.
        setCoordinate(this.location.getCoordinate4D().plus(normal.times(offsetInWorld)));
        return offsetInWorld;
    }

    /**
     * Returns the displacement of location along normal0 relative to the
     * slice for imageId0.
     * @return the offset along normal0
     */
    private double computeOffsetAlongNormal(ImageStack stack, Coordinate4D normal0) {
        // The first two slices fix which way along the first plane's normal the stack runs.
        ImageId firstSlice = stack.getImageAt(new StackPosition(0));
        ImageId secondSlice = stack.getImageAt(new StackPosition(1));

        Coordinate4D spacing = dataset.getImageParameters(secondSlice).getMidpointWorld()
                                 .minus(dataset.getImageParameters(firstSlice).getMidpointWorld());
        BoundedPlane firstPlane = dataset.getImageParameters(firstSlice).getImagePlane();

        // The sign is +1 when the second slice lies on the side the first plane's normal points
        // to, so offsets grow with stack index.
        double localSpacing = spacing.spatialDotProduct(firstPlane.getNormal()) > 0.0 ? 1.0 : -1.0;

        // Dividing by the normal's length turns distance from the first plane into steps of the
        // normal that moves add.
        return localSpacing * firstPlane.getParametricDistanceToPoint(this.location.getCoordinate4D())
                                    / normal0.spatialLength();
    }

    @Override
    public double moveByClamped(double offsetInWorld) {
        ImageStack stack = getContext().getState();
        Coordinate4D normal = getWorldNormal();
        validateStack(stack);
        double offsetFromStart = this.computeOffsetAlongNormal(stack, normal);
        // Keeps the target within slice indices: in a 10-slice stack, from 8.5 a request of 3
        // clamps 11.5 to 9, so the move is 0.5.
        double clampedNewLocation = RangeUtilities.clamp(offsetFromStart + offsetInWorld, 0, stack.size() - 1);
        double amountMoved = clampedNewLocation - offsetFromStart;
        setCoordinate(this.location.getCoordinate4D().plus(normal.times(amountMoved)));
        return amountMoved;
    }
}
