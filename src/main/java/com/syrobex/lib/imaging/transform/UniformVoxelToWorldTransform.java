/*
 * Maps world locations to voxels of an evenly spaced image stack through one LinearTransform3D and
 * its inverse, both built once in the constructor. A lookup first checks the frame of reference,
 * emptiness and the orientation filter. It then inverts the location to voxel coordinates, rounds
 * z to the nearest slice index, and reports x, y and the leftover z offset relative to that
 * slice's image. The filter and the slice separation both use one unit normal derived from the row
 * and column vectors, so every image in the stack shares one orientation.
 */
package com.syrobex.lib.imaging.transform;

import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.imaging.ImageId;

import java.util.ArrayList;
import java.util.List;

/**
 * Parallel, evenly spaced images forming a volume: voxel (x, y, z) lies at origin + x * rowVector
 * + y * columnVector + z * sliceVector, and slice z is the z-th image.
 */
public class UniformVoxelToWorldTransform extends VoxelToWorldTransform {

	private final List<ImageId> mImageIds;
	private final FrameOfReference mFrameOfReference;
	private final LinearTransform3D mTransform;
	private final LinearTransform3D mInverse;
	private final Coordinate4D mSliceVector;

	/**
	 * @throws TransformException when the vectors do not span space
	 */
	public UniformVoxelToWorldTransform(List<ImageId> imageIds, FrameOfReference frameOfReference, Coordinate4D origin,
			Coordinate4D rowVector, Coordinate4D columnVector, Coordinate4D sliceVector) throws TransformException {
		// The id list is copied, so later changes to the caller's list cannot shift which image a
		// slice index names.
		mImageIds = new ArrayList<ImageId>(imageIds);
		mFrameOfReference = frameOfReference;
		mTransform = new LinearTransform3D(origin, rowVector, columnVector, sliceVector);
		// Inverting here means a set of vectors that do not span space fails at construction with
		// a TransformException, rather than during a lookup.
		mInverse = mTransform.inverse();
		mSliceVector = new Coordinate4D(sliceVector);
	}

	/**
	 * The volume of grids in the given order, sliced from the first to the second grid's origin.
	 */
	public static UniformVoxelToWorldTransform createUniformVoxelToWorldTransform(List imageGrids,
			FrameOfReference frameOfReference) throws TransformException {
		// imageGrids must hold at least one ImageGrid, since get(0) is read unconditionally. With
		// one grid the slice vector is the plane normal scaled by the default thickness; with more
		// it is the step from the first origin to the second, so the grids must be given in
		// stacking order.
		ImageGrid first = (ImageGrid) imageGrids.get(0);
		Coordinate4D sliceVector = imageGrids.size() > 1
				? ((ImageGrid) imageGrids.get(1)).getOrigin().minus(first.getOrigin())
				: first.getPixelBoundedPlane().getNormal().times(VoxelToWorldTransformBuilder.DEFAULT_SLICE_THICKNESS);
		List<ImageId> imageIds = new ArrayList<ImageId>();
		for (Object grid : imageGrids) {
			imageIds.add(((ImageGrid) grid).getImageId());
		}
		return new UniformVoxelToWorldTransform(imageIds, frameOfReference, first.getOrigin(),
				first.getPixelRowVector(), first.getPixelColumnVector(), sliceVector);
	}

	public List<ImageId> getImageIds() {
		return new ArrayList<ImageId>(mImageIds);
	}

	public LinearTransform3D getLinearTransform() {
		return mTransform;
	}

	@Override
	public boolean containsFrameOfReference(FrameOfReference frameOfReference) {
		// Compares by identity, not equals, so the very same FrameOfReference object must be
		// supplied.
		return mFrameOfReference == frameOfReference;
	}

	/**
	 * The image of the slice nearest to the location (the first or last one for a location
	 * beyond the stack), when the filter accepts the slice orientation.
	 */
	@Override
	public VoxelLocation transformPointToVoxel(AbsoluteLocation location, ImageId imageToDisplay,
			OrientationFilter orientationFilter) {
		if (location.getFrameOfReference() != mFrameOfReference || mImageIds.isEmpty()
				|| !orientationFilter.acceptOrientation(normal())) {
			return null;
		}
		Coordinate4D voxel = mInverse.transform(location.getCoordinate4D());
		// Clamps the rounded z into 0..size-1. With 10 images, z = 3.4 picks slice 3 with offset
		// 0.4, z = -2 picks slice 0 with offset -2, and z = 12.7 picks slice 9 with offset 3.7.
		int slice = (int) Math.max(0, Math.min(mImageIds.size() - 1, Math.round(voxel.getZ())));
		return new VoxelLocation(mImageIds.get(slice), new Coordinate4D(voxel.getX(), voxel.getY(), voxel.getZ() - slice));
	}

	/**
	 * The unit normal is the cross product of the transformed x and y unit vectors, that is, of
	 * the stack's row and column directions.
	 */
	private Coordinate4D normal() {
		Coordinate4D row = mTransform.transformVector(Coordinate4D.X_VECTOR);
		Coordinate4D column = mTransform.transformVector(Coordinate4D.Y_VECTOR);
		return row.cross(column).normalizeSpatialLength();
	}

	@Override
	public double getSliceSeparation(ImageId imageId) {
		// Projects the slice vector onto the normal, so a sheared stack reports its perpendicular
		// gap: for example, a slice vector of (1,0,2) with normal (0,0,1) gives 2. The same value
		// is returned for every image id.
		return Math.abs(mSliceVector.spatialDotProduct(normal()));
	}

	@Override
	public Coordinate4D transformVectorToWorld(VoxelLocation location, Coordinate4D voxelVector) {
		// The mapping is linear, so a voxel step maps to the same world vector everywhere and the
		// location is not consulted.
		return mTransform.transformVector(voxelVector);
	}
}
