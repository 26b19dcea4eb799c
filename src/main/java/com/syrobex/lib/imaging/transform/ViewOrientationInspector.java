/*
 * Reads the six direction cosines through the orientation accessor wrapped at index 0, builds row
 * and column vectors from them, and lets ViewOrientation classify their cross product. Any
 * missing, malformed or degenerate orientation yields null instead of an orientation.
 */
package com.syrobex.lib.imaging.transform;

import com.syrobex.lib.dicomtools.DicomUtils;
import com.syrobex.lib.dicomtools.DicomValueAccessor;
import com.syrobex.lib.dicomtools.DicomValueAccessorUtilities;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessorWrapper;

/**
 * Finds the view orientation of an image from its Image Orientation (Patient).
 */
public class ViewOrientationInspector {
	private static final int IMAGE_ORIENTATION_PATIENT = 441;

	private ViewOrientationInspector() {
	}

	/**
	 * The orientation of the image's plane, or null when the image has no valid orientation.
	 */
	public static ViewOrientation lookup(DicomValueAccessor accessor) {
		double[] orientation = DicomUtils.getDoubleArray(
				DicomValueAccessorUtilities.getImageOrientationPatientAccessor(ImageDicomValueAccessorWrapper.of(accessor, 0)),
				IMAGE_ORIENTATION_PATIENT);
		// Exactly six values are needed: the first three form the row direction and the last three
		// the column direction.
		if (orientation == null || orientation.length != 6) {
			return null;
		}
		Coordinate4D row = new Coordinate4D(orientation[0], orientation[1], orientation[2]);
		Coordinate4D column = new Coordinate4D(orientation[3], orientation[4], orientation[5]);
		Coordinate4D normal = row.cross(column);
		// Parallel or zero row and column vectors give a near-zero normal, which has no direction
		// to classify.
		if (normal.hasZeroSpatialLength(1.0e-6)) {
			return null;
		}
		return ViewOrientation.getViewOrientationFromSliceNormal(normal);
	}
}
