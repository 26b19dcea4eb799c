/*
 * Reads image geometry from DICOM attributes through value accessors and turns it into
 * Coordinate4D vectors, positions and pixel spacings, returning null where an attribute is absent.
 * getImageGrid checks the image size and hands the grid construction to ImageGridUtils, passing a
 * DicomCoordinateProvider that answers each geometry query by calling the static readers here
 * against the same accessor.
 */
package com.syrobex.lib.imaging.transform;

import com.syrobex.datamodels.dicom.DicomVector;
import com.syrobex.datamodels.dicom.DicomVectors;
import com.syrobex.lib.dicomtools.DicomUltrasoundRegionDataProvider;
import com.syrobex.lib.dicomtools.DicomValueAccessor;
import com.syrobex.lib.dicomtools.DicomValueAccessorUtilities;
import com.syrobex.lib.dicomtools.ImageDicomCalibrationInfo;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.dicomtools.UltrasoundRegionPixelSpacingExtractor;
import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.ImagingDicomUtils;

import java.util.Optional;

public class ImageGridDicomUtils {

	/**
	 * Extract the row vector from a DICOM accessor.
	 */
	public static Coordinate4D getRowVector(final ImageDicomValueAccessor valueAccessor) {
		// An absent attribute gives an empty Optional, which becomes null here, so callers must
		// check the result.
		return createCoordinate4D(DicomVectors.getRowVector(valueAccessor)).orElse(null);
	}

	/**
	 * Extract the column vector
	 */
	public static Coordinate4D getColumnVector(final ImageDicomValueAccessor valueAccessor) {
		return createCoordinate4D(DicomVectors.getColumnVector(valueAccessor)).orElse(null);
	}

	private static Optional<Coordinate4D> createCoordinate4D(Optional<DicomVector> dicomVector) {
		return dicomVector.map(Coordinate4D::from);
	}

	/**
	 * Extract the surface normal vector.
	 */
	public static Coordinate4D getNormalVector(final ImageDicomValueAccessor valueAccessor) {
		// The normal is row × column, so the order fixes its direction: a row along X and a column
		// along Y give a normal along Z.
		final Coordinate4D rowVector = getRowVector(valueAccessor);
		final Coordinate4D columnVector = getColumnVector(valueAccessor);
		if (rowVector != null && columnVector != null) {
			return rowVector.cross(columnVector);
		}
		// Either vector missing gives null rather than a partial result.
		return null;
	}

	private static Optional<Coordinate4D> getSpatialVector(final DicomValueAccessor accessor, int tag, int vectorIndex) {
		// An empty Optional from DicomVectors passes through map unchanged, so a missing element
		// yields empty instead of throwing.
		return createCoordinate4D(DicomVectors.getSpatialVector(accessor.getElementValue(tag), vectorIndex));
	}

	public static Coordinate4D getPatientOrientationRowVector(final DicomValueAccessor accessor) {
		return getPatientOrientationVector(accessor, 0/* row vector */);
	}

	public static Coordinate4D getPatientOrientationColumnVector(final DicomValueAccessor accessor) {
		return getPatientOrientationVector(accessor, 1); // column vector
	}

	private static Coordinate4D getPatientOrientationVector(final DicomValueAccessor accessor, int vectorIndex) {
		// Index 0 selects the row vector and index 1 the column vector of the same element value.
		return ImageGridUtils.getPatientOrientationVector(accessor.getElementValue(436), vectorIndex);
	}

	public static Coordinate4D getPosition(final ImageDicomValueAccessor valueAccessor) {
		// The position is read through the accessor returned by DicomValueAccessorUtilities, not
		// the image accessor itself, taking the first spatial vector and giving null when it is
		// absent.
		return getSpatialVector(DicomValueAccessorUtilities.getImagePositionPatientAccessor(valueAccessor), 440, 0).orElse(null);
	}

	public static double getRowSpacing(final ImageDicomValueAccessor valueAccessor) {
		// Row spacing takes entry 1 of the pixel spacing and column spacing entry 0; when no
		// spacing is present, null is passed on, and ImageGridUtils decides the result.
		return ImageGridUtils.getDimensionSpacing(ImagingDicomUtils.getPixelSpacing(valueAccessor).orNull(), 1);
	}

	public static double getColumnSpacing(final ImageDicomValueAccessor valueAccessor) {
		return ImageGridUtils.getDimensionSpacing(ImagingDicomUtils.getPixelSpacing(valueAccessor).orNull(), 0);
	}

	public static ImageGrid getImageGrid(final ImageDicomValueAccessor imageDicomAccessor, final ImageId imageId) {
		final int columns = ImagingDicomUtils.getImageWidth(imageDicomAccessor);
		final int rows = ImagingDicomUtils.getImageHeight(imageDicomAccessor);
		// Only negative sizes are rejected; zero rows or columns pass through to grid
		// construction.
		if (columns < 0 || rows < 0)
			throw new IllegalArgumentException("Image is missing rows or colums: " + imageDicomAccessor.getElementValue(63));

		return ImageGridUtils.getImageGrid(imageId, rows, columns, new DicomCoordinateProvider(imageDicomAccessor));
	}

	/**
	 * Keeps no cache: each getter re-reads the accessor on every call, so repeated queries repeat
	 * the DICOM extraction.
	 */
	static class DicomCoordinateProvider implements ImageGridUtils.CoordinateProvider {

		private final ImageDicomValueAccessor mValueAccessor;

		public DicomCoordinateProvider(final ImageDicomValueAccessor valueAccessor) {
			mValueAccessor = valueAccessor;
		}

		@Override
		public Coordinate4D getRowVector() {
			return ImageGridDicomUtils.getRowVector(mValueAccessor);
		}

		@Override
		public Coordinate4D getColumnVector() {
			return ImageGridDicomUtils.getColumnVector(mValueAccessor);
		}

		@Override
		public Coordinate4D getPosition() {
			return ImageGridDicomUtils.getPosition(mValueAccessor);
		}

		@Override
		public double getRowSpacing() {
			return ImageGridDicomUtils.getRowSpacing(mValueAccessor);
		}

		@Override
		public double getColumnSpacing() {
			return ImageGridDicomUtils.getColumnSpacing(mValueAccessor);
		}

		@Override
		public Coordinate4D getPatientOrientationRowVector() {
			return ImageGridDicomUtils.getPatientOrientationRowVector(mValueAccessor);
		}

		@Override
		public Coordinate4D getPatientOrientationColumnVector() {
			return ImageGridDicomUtils.getPatientOrientationColumnVector(mValueAccessor);
		}

		@Override
		public Object[] getPixelAspectRatio() {
			// The raw element value is cast directly; null passes through the cast, and any value
			// that is not an Object[] throws ClassCastException.
			return (Object[]) mValueAccessor.getElementValue(473);
		}

		@Override
		public FrameOfReference getFrameOfReference() {
			return ImagingDicomUtils.getFrameOfReference(mValueAccessor);
		}

		@Override
		public ImageDicomCalibrationInfo getImageDicomCalibrationInfo() {
			return ImagingDicomUtils.getImageDicomCalibrationInfo(mValueAccessor);
		}
		
		@Override
		public boolean hasValidUltrasoundRegion() {
			// A new extractor is built on every call; the region counts as valid only when it
			// yields a non-null pixel spacing.
			UltrasoundRegionPixelSpacingExtractor extractor = new UltrasoundRegionPixelSpacingExtractor(new DicomUltrasoundRegionDataProvider(mValueAccessor));
			return extractor.getPixelSpacing() != null;
		}

	}

}
