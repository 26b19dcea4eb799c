/*
 * Keeps one calibration factor for all images, ignoring the ImageId. A non-positive stored value,
 * -1.0 at first, means unset: then getValue reports 1.0 and hasValue false.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;

public class DefaultCalibration implements ImageValueMap
{
	private double calibrationFactor = -1.0;

	@Override
	public void setValue(ImageId imageId, double value)
	{
		// Zero and negative values are refused because a non-positive factor is the unset marker.
		if (value <= 0.0)
		{
			throw new IllegalArgumentException("Calibration factor must be positive: " + value);
		}
		this.calibrationFactor = value;
	}

	@Override
	public double getValue(ImageId imageId)
	{
		return calibrationFactor <= 0.0 ? 1.0 : calibrationFactor;
	}

	@Override
	public boolean hasValue(ImageId imageId)
	{
		return calibrationFactor > 0.0;
	}
	
	@Override
	public void removeValue(ImageId imageId)
	{
		calibrationFactor = -1.0;
	}

	
}
