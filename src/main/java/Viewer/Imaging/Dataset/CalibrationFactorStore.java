package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * <code>CalibrationFactorStore</code> stores calibration factors for images in a dataset.
 */
public class CalibrationFactorStore implements ImageValueMap {
	private final Map factors;

	public CalibrationFactorStore() {
		// Each single call is synchronized on the map. A sequence such as hasValue then getValue
		// is not atomic.
		factors = Collections.synchronizedMap(new HashMap());
	}

	/**
	 * Sets the calibration factor for an image.
	 *
	 * @param imageId  image to set calibration factor
	 * @param factor  the image's calibration factor
	 */
	@Override
	public void setValue(ImageId imageId, double factor) {
		// Zero and negative factors are rejected with IllegalArgumentException.
		if (factor <= 0) {
			throw new IllegalArgumentException("Calibration factor must be positive: " + factor);
		}
		factors.put(imageId, new Double(factor));
	}

	/**
	 * Returns the calibration factor for an image.  1.0 is returned if the calibration factor was never
     * set for the image.

     * @param imageId  image to get calibration factor
	 * @return the image's calibration factor
	 */
	@Override
	public double getValue(ImageId imageId) {
		Double factor = (Double) factors.get(imageId);
		if (factor == null) {
			// An unset factor reads as 1.0, the same as an explicit 1.0; use hasValue to tell them
			// apart.
			return 1.0;
		}
		return factor.doubleValue();
	}

	@Override
	public boolean hasValue(ImageId imageId) {
		return factors.containsKey(imageId);
	}
	
	@Override
	public void removeValue(ImageId imageId) {
		factors.remove(imageId);
	}
}
