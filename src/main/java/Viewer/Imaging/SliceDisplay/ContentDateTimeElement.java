/*
 * Shows content date and time as "Content: <date> <time>". The value is read from the study series
 * header for the settings' current image. When no date exists, the result is always "Content: -",
 * with no hiding of empty values.
 */
package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;

import java.util.Date;

final class ContentDateTimeElement extends OverlayAnnotation
{
	ContentDateTimeElement(String name, String description)
	{
		super(name, description);
	}

	@Override
	public String computeText(Overlay overlay, ImageDataset settings, ImageId imageId, ImageDataset series, ImageId seriesId)
	{
		Date date = SeriesHeaderUtils.getContentDateTime(series.getStudySeries().getHeader(), settings.getCurrentImage());
		return date != null ? "Content: " + overlay.formatDate(date) + " " + overlay.formatTime(date) : "Content: -";
	}
}
