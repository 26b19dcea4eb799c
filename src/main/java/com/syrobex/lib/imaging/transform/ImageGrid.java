package com.syrobex.lib.imaging.transform;

import com.syrobex.lib.dicomtools.ImageDicomCalibrationInfo;
import com.syrobex.lib.dicomtools.ImageDicomCalibrationInfo.ImageCalibrationType;
import com.syrobex.lib.dicomtools.ImageDicomCalibrationInfo.ImageDicomCalibrationInfoBuilder;
import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.imaging.ImageId;

import java.awt.geom.Point2D;
import java.util.Objects;

/**
 * Pairs a grid size with the transform between grid (column, row) positions and world coordinates.
 * All fields are final.
 */
public class ImageGrid {

	private final FrameOfReference mFrameOfReference;
	private final ImageId mImageId;
	private final int mNumberOfRows;
	private final int mNumberOfColumns;
	private final ImageGridTransform mImageGridTransform;
	private final boolean mIsPositionKnown;
	private final boolean mIsOrientationKnown;
	private final ImageDicomCalibrationInfo mImageDicomCalibrationInfo;

	public ImageGrid(
		final FrameOfReference frameOfReference,
		final ImageId imageId,
		final int numberOfColumns,
		final int numberOfRows,
		final Coordinate4D imageOrigin,
		final Coordinate4D imageRowVector,
		final Coordinate4D imageColumnVector,
		final boolean isPositionKnown,
		final boolean isOrientationKnown,
		final ImageDicomCalibrationInfo imageDicomCalibrationInfo) {
		// Only the frame of reference is checked here. A null imageDicomCalibrationInfo throws on
		// the next line instead.
		mFrameOfReference = Objects.requireNonNull(frameOfReference);
		mImageId = imageId;
		mNumberOfRows = numberOfRows;
		mNumberOfColumns = numberOfColumns;
		mImageGridTransform = new ImageGridTransform(imageOrigin, imageRowVector, imageColumnVector, imageDicomCalibrationInfo.isCalibrated());
		mIsPositionKnown = isPositionKnown;
		mIsOrientationKnown = isOrientationKnown;
		mImageDicomCalibrationInfo = imageDicomCalibrationInfo;
	}

	/**
	 * Arguments take columns before rows, the same order as the main constructor.
	 */
	public ImageGrid(
			final FrameOfReference frameOfReference,
			final ImageId imageId,
			final int numberOfColumns,
			final int numberOfRows,
			final Coordinate4D imageOrigin,
			final Coordinate4D imageRowVector,
			final Coordinate4D imageColumnVector,
			final boolean isPositionKnown,
			final boolean isOrientationKnown,
			final boolean isCalibratedNotCorrected) {
		// true maps to NOT_CORRECTED and false to UNCALIBRATED. No other calibration type can be
		// produced through this constructor.
		this(frameOfReference,
				imageId,
				numberOfColumns,
				numberOfRows,
				imageOrigin,
				imageRowVector,
				imageColumnVector,
				isPositionKnown,
				isOrientationKnown,
				new ImageDicomCalibrationInfoBuilder().setCalibrationType(isCalibratedNotCorrected ? ImageCalibrationType.NOT_CORRECTED : ImageCalibrationType.UNCALIBRATED).build());
	}

	public FrameOfReference getFrameOfReference() {
		return mFrameOfReference;
	}

	public ImageId getImageId() {
		return mImageId;
	}

	public int getNumberOfRows() {
		return mNumberOfRows;
	}

	public int getNumberOfColumns() {
		return mNumberOfColumns;
	}

	public boolean isPositionKnown() {
		return mIsPositionKnown;
	}

	public boolean isOrientationKnown() {
		return mIsOrientationKnown;
	}
	
	public boolean isCalibrated() {
		return mImageGridTransform.isCalibrated();
	}

	public ImageDicomCalibrationInfo getImageDicomCalibrationInfo() {
		return mImageDicomCalibrationInfo;
	}

	public Coordinate4D getOrigin() {
		return mImageGridTransform.getOrigin();
	}

	/**
	 * Convenience method
	 */
	public Coordinate4D getPixelRowVector() {
		return mImageGridTransform.getPixelRowVector();
	}

	/**
	 * Convenience method
	 */
	public Coordinate4D getPixelColumnVector() {
		return mImageGridTransform.getPixelColumnVector();
	}

	/**
	 * Given a point on the image grid, return the point located on the slice
	 */
	public Coordinate4D transformPointToWorld(double gridX, double gridY) {
		return mImageGridTransform.transformPointToWorld(gridX, gridY);
	}

	public Coordinate4D transformPointToWorld(Point2D point) {
		return mImageGridTransform.transformPointToWorld(point);
	}

	/**
	 * Computes the point on the image grid.
	 * 
	 * Given a coordinate indicating the spatial location located on the image slice, we return a point on the image
	 * grid indicating the location of that point on the image grid.
	 */
	public Point2D transformPointToSlice(Coordinate4D worldCoord) {
		return mImageGridTransform.transformPointToSlice(worldCoord);
	}

	/**
	 * The corner of the image, half a pixel before the centre of pixel [0,0].
	 */
	private Coordinate4D getOriginCorner() {
		return transformPointToWorld(-0.5, -0.5);
	}

	public BoundedPlane getPixelBoundedPlane() {
		// Spans exactly one pixel from the image corner.
		return new BoundedPlane(getOriginCorner(), getPixelRowVector(), getPixelColumnVector());
	}

	/**
	 * Returns the image row vector (pixel row vector scaled by the number of columns).
	 */
	public Coordinate4D getImageRowVector() {
		// For example, a pixel row vector of (0.5, 0, 0) with 512 columns gives (256, 0, 0).
		return getPixelRowVector().times(getNumberOfColumns());
	}

	/**
	 * Returns the image column vector (pixel column vector scaled by the number of rows).
	 */
	public Coordinate4D getImageColumnVector() {
		return getPixelColumnVector().times(getNumberOfRows());
	}

	public BoundedPlane getImageBoundedPlane() {
		return new BoundedPlane(getOriginCorner(), getImageRowVector(), getImageColumnVector());
	}

	public static ImageGrid createAxialGrid(final FrameOfReference frameOfReference) {
		// A 0x0 grid at the world origin with rows along x and columns along y. It is marked
		// uncalibrated, with unknown position and orientation, so its image bounded plane has zero
		// extent.
		return new ImageGrid(frameOfReference, new ImageId(0), 0, 0, Coordinate4D.ZERO_COORD, Coordinate4D.X_VECTOR, Coordinate4D.Y_VECTOR, false, false, false);
	}

	public ImageGridTransform getImageGridTransform() {
		return mImageGridTransform;
	}
}
