/*
 * Built from a reference grid, and optionally a second grid with both stack indices, from which it
 * derives a per-index step and a tolerance. match checks one grid against its expected place.
 * determineSpatialRelationship runs over a list that starts at the reference grid and classifies
 * the series as coplanar, evenly stacked or neither.
 */
package com.syrobex.lib.imaging.transform;

import java.util.List;

/**
 * Tells whether image grids continue an evenly spaced stack that starts at a reference grid and,
 * once a second grid is known, steps by the same amount from one grid to the next.
 */
public class ImageGridMatcher {
	/**
	 * How the image grids of a series lie in space: all in one plane, evenly stacked parallel
	 * slices forming a volume, or neither.
	 */
	public enum SpatialRelationship {
		COPLANAR, UNIFORM, NON_UNIFORM
	}

	/**
	 * The tolerance is 1% of the larger of the step and the pixel row vector length, and never
	 * below 1e-3.
	 */
	private static final double POSITION_TOLERANCE_FRACTION = 0.01;
	private static final double MINIMUM_POSITION_TOLERANCE = 1.0e-3;

	private final ImageGrid mReferenceGrid;
	private final Coordinate4D mStep;
	private final double mTolerance;

	/**
	 * A matcher that knows only the stack's first grid.
	 */
	public ImageGridMatcher(ImageGrid referenceGrid, int referenceIndex) {
		mReferenceGrid = referenceGrid;
		mStep = null;
		// With no step known, the tolerance follows the pixel size alone: a pixel spacing of 0.5
		// gives 0.005.
		mTolerance = Math.max(MINIMUM_POSITION_TOLERANCE,
				POSITION_TOLERANCE_FRACTION * referenceGrid.getPixelRowVector().spatialLength());
	}

	/**
	 * A matcher for the stack from the reference grid, at referenceIndex, to the other grid, at
	 * otherIndex.
	 */
	public ImageGridMatcher(ImageGrid referenceGrid, ImageGrid otherGrid, int referenceIndex, int otherIndex) {
		mReferenceGrid = referenceGrid;
		// The origin difference is divided by the index gap to give a step per place; a gap of
		// zero or less divides by 1. For example, a reference origin at z = 0 at index 0 and
		// another at z = 10 at index 4 give a step of 2.5.
		mStep = otherGrid.getOrigin().minus(referenceGrid.getOrigin()).times(1.0 / Math.max(1, otherIndex - referenceIndex));
		mTolerance = Math.max(MINIMUM_POSITION_TOLERANCE, POSITION_TOLERANCE_FRACTION
				* Math.max(mStep.spatialLength(), referenceGrid.getPixelRowVector().spatialLength()));
	}

	/**
	 * True when the grid's origin lies in the reference grid's plane.
	 */
	public boolean isGridOriginOnBasePlane(ImageGrid grid) {
		return mReferenceGrid.getPixelBoundedPlane().getDistanceToPoint(grid.getOrigin()) <= mTolerance;
	}

	private boolean hasReferenceGeometry(ImageGrid grid) {
		// The grids must be parallel within the builder's angle tolerance and have the same pixel
		// row and column vectors within tolerance, so pixel size and in-plane orientation must
		// both match.
		return ImageGridUtils.imagesAreParallel(mReferenceGrid, grid, VoxelToWorldTransformBuilder.ANGLE_SINE_TOLERANCE)
				&& grid.getPixelRowVector().isNear(mReferenceGrid.getPixelRowVector(), mTolerance)
				&& grid.getPixelColumnVector().isNear(mReferenceGrid.getPixelColumnVector(), mTolerance);
	}

	/**
	 * True when the grid, offset places after the reference grid, continues the stack: same
	 * orientation and pixel size, and, once the step is known, at the expected position, else off
	 * the reference plane.
	 */
	public boolean match(ImageGrid grid, int offset) {
		if (!hasReferenceGeometry(grid)) {
			return false;
		}
		if (mStep == null) {
			// Before a step is known, any grid off the reference plane may extend the stack.
			return !isGridOriginOnBasePlane(grid);
		}
		// The expected origin is reference + offset * step; with the step of 2.5 above, offset 3
		// must lie near z = 7.5.
		return grid.getOrigin().isNear(mReferenceGrid.getOrigin().plus(mStep.times(offset)), mTolerance);
	}

	/**
	 * For grids listed from the reference grid on: COPLANAR when all lie in its plane with its
	 * orientation; UNIFORM when all have its orientation and pixel size and step evenly off its
	 * plane; else NON_UNIFORM.
	 */
	public SpatialRelationship determineSpatialRelationship(List imageGrids) {
		boolean coplanar = true;
		// A missing step, or one no longer than the tolerance, rules out UNIFORM from the start.
		boolean uniform = mStep != null && mStep.spatialLength() > mTolerance;
		for (int i = 0; i < imageGrids.size(); i++) {
			ImageGrid grid = (ImageGrid) imageGrids.get(i);
			// One non-parallel grid ends the scan at once, whatever the other grids are.
			if (!ImageGridUtils.imagesAreParallel(mReferenceGrid, grid, VoxelToWorldTransformBuilder.ANGLE_SINE_TOLERANCE)) {
				return SpatialRelationship.NON_UNIFORM;
			}
			if (!isGridOriginOnBasePlane(grid)) {
				coplanar = false;
			}
			// The list index is used as the offset, so the list must begin at the reference grid.
			if (uniform && !match(grid, i)) {
				uniform = false;
			}
		}
		// Coplanar takes precedence over uniform.
		if (coplanar) {
			return SpatialRelationship.COPLANAR;
		}
		return uniform ? SpatialRelationship.UNIFORM : SpatialRelationship.NON_UNIFORM;
	}
}
