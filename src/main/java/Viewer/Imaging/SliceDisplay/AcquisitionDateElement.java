/*
 * Shows the acquisition date from the series header for seriesId as "Acq: " followed by the
 * overlay's date format. Without a date, it returns an empty string when the overlay hides empty
 * values and "Acq: -" otherwise.
 */
package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;

import java.util.Date;

final class AcquisitionDateElement extends DicomTagElement
{
	AcquisitionDateElement(String name, int tag)
	{
		super(name, tag);
	}

	@Override
	public String computeText(Overlay overlay, ImageDataset settings, ImageId imageId, ImageDataset series, ImageId seriesId)
	{
		Date date = SeriesHeaderUtils.getAcquisitionDateTime(series.getSeriesHeader(), seriesId);
		if (date != null)
		{
			return "Acq: " + overlay.formatDate(date);
		}

		if (overlay.isHidingEmptyValues())
		{
			return "";
		}
		return "Acq: -";
	}
}
