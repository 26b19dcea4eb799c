/*
 * Shows "Date of Last Detector Calibration: " followed by the calibration date from the series
 * header for seriesId. A missing date gives an empty string when the overlay hides empty values,
 * else the label with "-".
 */
package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;

import java.util.Date;

final class DateOfDetectorCalibrationElement extends DicomTagElement
{
	DateOfDetectorCalibrationElement(String name, int tag)
	{
		super(name, tag);
	}

	@Override
	public String computeText(Overlay overlay, ImageDataset settings, ImageId imageId, ImageDataset series, ImageId seriesId)
	{
		Date date = SeriesHeaderUtils.getDetectorLastCalibrationDateTime(series.getSeriesHeader(), seriesId);
		if (date != null)
		{
			return "Date of Last Detector Calibration: " + overlay.formatDate(date);
		}

		if (overlay.isHidingEmptyValues())
		{
			return "";
		}

		return "Date of Last Detector Calibration: -";
	}
}
