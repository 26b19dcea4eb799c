/*
 * Keeps each image grid with its own slice separation, keyed by image id in insertion order. A
 * world point is mapped to the grid whose plane is nearest in slice units, giving in-plane grid
 * coordinates plus a signed slice offset. transformVectorToWorld maps voxel steps back using the
 * same grid vectors and separation. Grids of another frame of reference, compared by identity, are
 * ignored.
 */
package com.syrobex.lib.imaging.transform;

import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.imaging.ImageId;

import java.awt.geom.Point2D;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Images that may lie anywhere, each with its own slice separation.
 */
public class ArbitraryVoxelToWorldTransform extends VoxelToWorldTransform {

	/**
	 * Both maps share their keys: addEntry always writes to both together, so any grid found here
	 * has a separation.
	 */
	private final Map<ImageId, ImageGrid> mGrids = new LinkedHashMap<ImageId, ImageGrid>();
	private final Map<ImageId, Double> mSeparations = new LinkedHashMap<ImageId, Double>();

	/**
	 * A second grid with the same image id replaces both the earlier grid and its separation.
	 */
	public void addEntry(ImageGrid grid, double sliceSeparation) {
		mGrids.put(grid.getImageId(), grid);
		mSeparations.put(grid.getImageId(), sliceSeparation);
	}

	@Override
	public boolean containsFrameOfReference(FrameOfReference frameOfReference) {
		for (ImageGrid grid : mGrids.values()) {
			if (grid.getFrameOfReference() == frameOfReference) {
				return true;
			}
		}
		return false;
	}

	@Override
	public VoxelLocation transformPointToVoxel(AbsoluteLocation location, ImageId imageToDisplay,
			OrientationFilter orientationFilter) {
		Coordinate4D point = location.getCoordinate4D();
		ImageGrid nearest = null;
		double nearestDistance = Double.POSITIVE_INFINITY;
		for (ImageGrid grid : mGrids.values()) {
			if (grid.getFrameOfReference() != location.getFrameOfReference()
					|| !orientationFilter.acceptOrientation(grid.getPixelBoundedPlane().getNormal())) {
				continue;
			}
			// Dividing by the separation counts slices, not world units. For example, 3 from a
			// plane with separation 2 is 1.5 slices, which is farther than 1 from a plane with
			// separation 1.
			double distance = grid.getPixelBoundedPlane().getDistanceToPoint(point) / mSeparations.get(grid.getImageId());
			// An exact tie goes to the image to display; other ties keep the grid added first.
			if (distance < nearestDistance
					|| distance == nearestDistance && grid.getImageId().equals(imageToDisplay)) {
				nearest = grid;
				nearestDistance = distance;
			}
		}
		if (nearest == null) {
			return null;
		}
		Point2D slicePoint = nearest.transformPointToSlice(point);
		// The signed normal distance, in slices, becomes z: a point 3 behind a plane with
		// separation 2 gets z = -1.5.
		double slices = nearest.getPixelBoundedPlane().getParametricDistanceToPoint(point)
				/ mSeparations.get(nearest.getImageId());
		return new VoxelLocation(nearest.getImageId(), new Coordinate4D(slicePoint.getX(), slicePoint.getY(), slices));
	}

	@Override
	public double getSliceSeparation(ImageId imageId) {
		Double separation = mSeparations.get(imageId);
		// An image with no entry gets the builder's default thickness rather than failing.
		return separation == null ? VoxelToWorldTransformBuilder.DEFAULT_SLICE_THICKNESS : separation;
	}

	@Override
	public Coordinate4D transformVectorToWorld(VoxelLocation location, Coordinate4D voxelVector) {
		ImageGrid grid = mGrids.get(location.getImageId());
		// The normal is scaled by the separation so that z = 1 moves one slice, which inverts the
		// division in transformPointToVoxel.
		Coordinate4D normal = grid.getPixelBoundedPlane().getNormal().times(getSliceSeparation(location.getImageId()));
		return grid.getPixelRowVector().times(voxelVector.getX()).plus(grid.getPixelColumnVector().times(voxelVector.getY()))
				.plus(normal.times(voxelVector.getZ()));
	}
}
