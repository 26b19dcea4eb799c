/*
 * Shows the time of the last detector calibration from the series header for seriesId.
 */
package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;

import java.util.Date;

final class TimeOfDetectorCalibrationElement extends DicomTagElement
{
	TimeOfDetectorCalibrationElement(String name, int tag)
	{
		super(name, tag);
	}

	@Override
	public String computeText(Overlay overlay, ImageDataset settings, ImageId imageId, ImageDataset series, ImageId seriesId)
	{
		SeriesHeader seriesMetadata = series.getSeriesHeader();
		Date date = SeriesHeaderUtils.getDetectorLastCalibrationDateTime(seriesMetadata, seriesId);
		// Both conditions are needed because a date can exist while the raw time value is blank.
		// In that case the time part would not come from a recorded time, so it falls through to
		// the placeholder: an empty string when the overlay hides empty values, else the label
		// with "-".
		if (OverlayElements.hasDetectorCalibrationTime(seriesId, seriesMetadata) && date != null)
		{
			return "Time of Last Detector Calibration: " + overlay.formatTime(date);
		}

		if (overlay.isHidingEmptyValues())
		{
			return "";
		}

		return "Time of Last Detector Calibration: -";
	}
}
