/*
 * An immutable pairing of an image id with a voxel position; the coordinate is copied on the way
 * in and on the way out, so no caller shares the stored object.
 */
package com.syrobex.lib.imaging.transform;

import com.syrobex.lib.imaging.ImageId;

/**
 * A position relative to one image: x and y in its pixel columns and rows, z in slices off its
 * plane.
 */
public final class VoxelLocation {
	private final ImageId mImageId;
	private final Coordinate4D mVoxel;

	public VoxelLocation(ImageId imageId, Coordinate4D voxel) {
		mImageId = imageId;
		mVoxel = new Coordinate4D(voxel);
	}

	public ImageId getImageId() {
		return mImageId;
	}

	public Coordinate4D getVoxel() {
		return new Coordinate4D(mVoxel);
	}

	@Override
	public String toString() {
		return "VoxelLocation(" + mImageId + ", " + mVoxel + ")";
	}
}
