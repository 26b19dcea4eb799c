/*
 * An abstract contract for mapping between world locations and per-image voxel coordinates, in
 * which implementations decide which images exist and how they are spaced. transformPointToVoxel
 * turns a world point into a VoxelLocation, while transformVectorToWorld and getSliceSeparation
 * turn voxel-space steps back into world vectors and distances.
 */
package com.syrobex.lib.imaging.transform;

import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.imaging.ImageId;

/**
 * Maps between the voxels of a set of images and world coordinates.
 */
public abstract class VoxelToWorldTransform {

	public abstract boolean containsFrameOfReference(FrameOfReference frameOfReference);

	/**
	 * The image nearest to the location whose orientation the filter accepts, with the location
	 * relative to it; null when there is none. imageToDisplay is preferred when it is as near as
	 * any other.
	 */
	public abstract VoxelLocation transformPointToVoxel(AbsoluteLocation location, ImageId imageToDisplay,
			OrientationFilter orientationFilter);

	/**
	 * The world distance between the image's plane and the next slice.
	 */
	public abstract double getSliceSeparation(ImageId imageId);

	/**
	 * A voxel displacement (columns, rows, slices) from the location as a world vector.
	 */
	public abstract Coordinate4D transformVectorToWorld(VoxelLocation location, Coordinate4D voxelVector);
}
