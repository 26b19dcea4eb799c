package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.AbsoluteLocation;
import com.syrobex.lib.imaging.transform.ImageGrid;
import com.syrobex.lib.imaging.transform.ImageGridUtils;
import com.syrobex.lib.imaging.transform.OrientationFilter;
import com.syrobex.lib.imaging.transform.VectorOrientation;
import com.syrobex.lib.imaging.transform.VoxelLocation;
import com.syrobex.lib.imaging.transform.VoxelToWorldTransform;
import Viewer.Imaging.SliceDisplay.ImageStack;
import Viewer.Imaging.SliceDisplay.StackPosition;

/**
 * <code>SliceLocator</code> implements methods to map from a
 * physical location to a position in an image stack's volume.
 */
public class SliceLocator {

	/**
	 * Generic implementation of slice finding algorithm for a volume stack.
	 * Given a volume and a stack, it finds the slice index corresponding to
	 * the <code>Coordinate4D</code>.
	 *
	 * @param volume the volume.
	 * @param imageStack the image stack.
	 * @param absoluteLocation the physical location.
	 * @param imageToDisplay the image to prioritize for matching.
	 * @param orientationFilter the orientation filter.
	 * @return a stack position for the slice, or an invalid position if none found.
	 */
	public static StackPosition findSlice(
			VolumeDescriptor volume,
			ImageStack imageStack,
			AbsoluteLocation absoluteLocation,
			ImageId imageToDisplay,
			OrientationFilter orientationFilter) {
		// Index -1 marks "no slice" for every early return below.
		StackPosition sliceNotFound = new StackPosition(-1);

		VoxelToWorldTransform voxelToWorldTransform = volume.getVoxelToWorld();

		// A location in a frame of reference the volume does not contain cannot be mapped.
		if (!voxelToWorldTransform.containsFrameOfReference(absoluteLocation.getFrameOfReference())) {
			return sliceNotFound;
		}

		VoxelLocation voxelLocation = voxelToWorldTransform.transformPointToVoxel(
				absoluteLocation,
				imageToDisplay,
				orientationFilter);
		// A null here means the transform found no voxel for the point under the orientation
		// filter.
		if (voxelLocation == null) {
			return sliceNotFound;
		}

		ImageId imageFound = voxelLocation.getImageId();
		StackPosition positionFound = imageStack.getPosition(imageFound);

		ImageGrid imageGrid = volume.getImageGrid(imageFound);
		double planeSeparation = voxelToWorldTransform.getSliceSeparation(imageFound);

		// This is a hit when the point lies within half a slice gap of the found plane. For
		// example, with a separation of 5.0 the point must be within 2.5.
		if (ImageGridUtils.isDistanceToPointWithinLimit(imageGrid, absoluteLocation.getCoordinate4D(), planeSeparation / 2)) {
			return positionFound;
		}

		// An invalid position is passed back unchanged and needs no further search.
		if (!imageStack.isValidPosition(positionFound)) {
			return positionFound;
		}

		// Only renderable volumes are extrapolated past the stack ends.
		if (volume.canRender() == false) {
			return sliceNotFound;
		}

		// Only the first and last slices search outward. An interior slice that misses its plane
		// yields no slice.
		if (positionFound.getIndex() == 0) {
			return searchAdjacentSlice(
					volume,
					imageStack,
					absoluteLocation,
					imageGrid,
					planeSeparation,
					positionFound,
					1);
		}
		if (positionFound.getIndex() == imageStack.size() - 1) {
			return searchAdjacentSlice(
					volume,
					imageStack,
					absoluteLocation,
					imageGrid,
					planeSeparation,
					positionFound,
					-1);
		}
		return sliceNotFound;
	}

	private static StackPosition searchAdjacentSlice(
			VolumeDescriptor volume,
			ImageStack imageStack,
			AbsoluteLocation absoluteLocation,
			ImageGrid imageGrid,
			double planeSeparation,
			StackPosition positionFound,
			int direction) {
		// Looks at the neighbour on the inner side, index 1 from the first slice or size-2 from
		// the last, to learn which way the stack runs.
		ImageId adjacentAlternateImageId = imageStack.getImageAt(positionFound.offset(direction));
		ImageGrid adjacentImageGrid = volume.getImageGrid(adjacentAlternateImageId);

		int orientationQuery = VectorOrientation.computeOrientation(
				0.0,
				absoluteLocation.getCoordinate4D().minus(imageGrid.getOrigin()),
				adjacentImageGrid.getOrigin().minus(imageGrid.getOrigin()));

		// The point must lie on the side opposite the neighbour, that is beyond the stack edge.
		// Otherwise no slice is reported.
		if (orientationQuery != VectorOrientation.ANTI_PARALLEL) {
			return new StackPosition(-1);
		}

		// Step outwards by the number of slice separations between the plane and the point
		double verticalDistance = imageGrid.getPixelBoundedPlane().getDistanceToPoint(
		absoluteLocation.getCoordinate4D());
		// Example: a distance of 12.0 with a separation of 5.0 rounds 2.4 to 2. From index 0
		// (direction 1) the result is index -2; from last index 9 (direction -1) it is 11.
		int verticalDistanceInPixels = (int) Math.round(verticalDistance / planeSeparation);

		return positionFound.offset(-direction * verticalDistanceInPixels);
	}

	/**
	 * Generic implementation of slice finding algorithm for a volume stack. Given a volume and a stack, it finds the
	 * slice index corresponding to the <code>Coordinate4D</code>.
	 *
	 * @param dataset
	 *            the dataset from which to get the volume information
	 * @param imageStack
	 *            the image stack
	 * @param absoluteLocation
	 *            the location in physical frame of reference to find
	 * @param imageToDisplay
	 *            the image to prioritize for matching
	 * @param orientationFilter
	 *            the orientation filter.
	 * @return the slice corresponding to the absolute location, or an invalid position if
	 *         not found.
	 */
	public static StackPosition findSliceInDataset(ImageDataset dataset,
		ImageStack imageStack,
		AbsoluteLocation absoluteLocation,
		ImageId imageToDisplay,
		OrientationFilter orientationFilter) {

		// The dataset's parameters serve as the volume descriptor.
		return findSlice(dataset.getParameters(),
			imageStack,
			absoluteLocation,
			imageToDisplay,
			orientationFilter);
	}

	/**
	 * Generic implementation of slice finding algorithm for a volume stack. Given a volume and a stack, it finds the
	 * slice index corresponding to the <code>Coordinate4D</code>.
	 *
	 * @param dataset
	 *            the dataset from which to get the volume information
	 * @param imageStack
	 *            the image stack
	 * @param absoluteLocation
	 *            the location in physical frame of reference to find
	 * @param imageToDisplay
	 *            the image to prioritize for matching
	 * @return the slice corresponding to the absolute location, or an invalid position if not
	 *         found.
	 */
	public static StackPosition findSliceDefault(ImageDataset dataset,
		ImageStack imageStack,
		AbsoluteLocation absoluteLocation,
		ImageId imageToDisplay) {

		// Applies no orientation restriction.
		return findSliceInDataset(dataset,
			imageStack,
			absoluteLocation,
			imageToDisplay,
			OrientationFilter.ACCEPT_ALL);
	}
}
