/*
 * Provides calibration for datasets that cannot be calibrated: one shared instance holds no values
 * and reports 1.0 for every image.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;

public class NoCalibrationStore implements ImageValueMap {
	private final static ImageValueMap INSTANCE = new NoCalibrationStore();

	private NoCalibrationStore() {
	}
	
	public static ImageValueMap getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Setting always throws IllegalStateException, while removal does nothing.
	 */
	@Override
	public void setValue(ImageId imageId, double factor) {
		// we cannot set the factor
		throw new IllegalStateException("Image cannot be calibrated");
	}

	@Override
	public double getValue(ImageId imageId) {
		return 1.0d;
	}

	@Override
	public boolean hasValue(ImageId imageId) {
		return false;
	}

	@Override
	public void removeValue(ImageId imageId) {
	}
}
