/*
 * Delegates point and vector mapping to an inner ArbitraryVoxelToWorldTransform in which every
 * grid gets the nominal thickness as its separation, so one thickness governs both the
 * nearest-grid choice and the slice offsets. The frame of reference is stated by the caller rather
 * than read from the grids.
 */
package com.syrobex.lib.imaging.transform;

import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.imaging.ImageId;

import java.util.Collection;

/**
 * Images that all lie in one plane, given a nominal slice thickness.
 */
public class CoplanarVoxelToWorldTransform extends VoxelToWorldTransform {

	private final ArbitraryVoxelToWorldTransform mGrids = new ArbitraryVoxelToWorldTransform();
	private final FrameOfReference mFrameOfReference;
	private final double mSliceThickness;

	/**
	 * @throws TransformException when there are no grids or the thickness is not positive
	 */
	public CoplanarVoxelToWorldTransform(Collection grids, FrameOfReference frameOfReference, double sliceThickness)
			throws TransformException {
		// The negated comparison also rejects a NaN thickness.
		if (grids.isEmpty() || !(sliceThickness > 0)) {
			throw new TransformException("A coplanar transform needs at least one grid and a positive thickness");
		}
		for (Object grid : grids) {
			// Elements must be ImageGrid; anything else fails here with a ClassCastException.
			mGrids.addEntry((ImageGrid) grid, sliceThickness);
		}
		mFrameOfReference = frameOfReference;
		mSliceThickness = sliceThickness;
	}

	@Override
	public boolean containsFrameOfReference(FrameOfReference frameOfReference) {
		// Uses the frame passed to the constructor, while point mapping compares against each
		// grid's own frame by identity.
		return mFrameOfReference == frameOfReference;
	}

	@Override
	public VoxelLocation transformPointToVoxel(AbsoluteLocation location, ImageId imageToDisplay,
			OrientationFilter orientationFilter) {
		return mGrids.transformPointToVoxel(location, imageToDisplay, orientationFilter);
	}

	@Override
	public double getSliceSeparation(ImageId imageId) {
		// Returns the thickness for any id, even one with no grid.
		return mSliceThickness;
	}

	@Override
	public Coordinate4D transformVectorToWorld(VoxelLocation location, Coordinate4D voxelVector) {
		return mGrids.transformVectorToWorld(location, voxelVector);
	}
}
