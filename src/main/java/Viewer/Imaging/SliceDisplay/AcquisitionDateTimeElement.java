/*
 * Shows the acquisition date and time from the series header for seriesId as "Acq: <date> <time>",
 * each part formatted by the overlay. A missing value gives an empty string if the overlay hides
 * empty values, else "Acq: -".
 */
package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;

import java.util.Date;

final class AcquisitionDateTimeElement extends OverlayAnnotation
{
	AcquisitionDateTimeElement(String name, String description)
	{
		super(name, description);
	}

	@Override
	public String computeText(Overlay overlay, ImageDataset settings, ImageId imageId, ImageDataset series, ImageId seriesId)
	{
		Date date = SeriesHeaderUtils.getAcquisitionDateTime(series.getSeriesHeader(), seriesId);
		if (date != null)
		{
			return "Acq: " + overlay.formatDate(date) + " " + overlay.formatTime(date);
		}
		if (overlay.isHidingEmptyValues())
		{
			return "";
		}
		return "Acq: -";
	}
}
