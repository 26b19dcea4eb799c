/*
 * Shows only the time part of the content date-time as "Content: <time>". The value is read from
 * the study series header for the settings' current image. A missing value always gives "Content:
 * -".
 */
package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;

import java.util.Date;

final class ContentTimeElement extends DicomTagElement
{
	ContentTimeElement(String name, int tag)
	{
		super(name, tag);
	}

	@Override
	public String computeText(Overlay overlay, ImageDataset settings, ImageId imageId, ImageDataset series, ImageId seriesId)
	{
		Date date = SeriesHeaderUtils.getContentDateTime(series.getStudySeries().getHeader(), settings.getCurrentImage());
		return date != null ? "Content: " + overlay.formatTime(date) : "Content: -";
	}
}
