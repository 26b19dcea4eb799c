package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;

import java.util.Date;

/**
 * Shows the last detector calibration date from the series header. The time is appended only when
 * the header holds a non-blank calibration time. A missing date yields an empty string when empty
 * values are hidden, else the label with "-".
 */
final class DetectorCalibrationDateTimeElement extends OverlayAnnotation
{
	DetectorCalibrationDateTimeElement(String name, String description)
	{
		super(name, description);
	}

	@Override
	public String computeText(Overlay overlay, ImageDataset settings, ImageId imageId, ImageDataset series, ImageId seriesId)
	{
		SeriesHeader seriesMetadata = series.getSeriesHeader();
		Date date = SeriesHeaderUtils.getDetectorLastCalibrationDateTime(seriesMetadata, seriesId);
		if (date != null)
		{
			String label = "Last Detector Calibration: " + overlay.formatDate(date);
			// The combined date-time may exist without a recorded time, so this checks the raw
			// time value before showing a time part.
			if (OverlayElements.hasDetectorCalibrationTime(seriesId, seriesMetadata))
			{
				return label + " " + overlay.formatTime(date);
			}
			return label;
		}
		if (overlay.isHidingEmptyValues())
		{
			return "";
		}
		return "Last Detector Calibration: -";
	}
}
