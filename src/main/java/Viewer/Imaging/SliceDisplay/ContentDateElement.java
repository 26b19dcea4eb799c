/*
 * Shows the content date as "Content: " plus the overlay's date format. The value is read from the
 * study series header for the settings' current image, not for seriesId. A missing date always
 * gives "Content: -", whether or not the overlay hides empty values.
 */
package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;

import java.util.Date;

final class ContentDateElement extends DicomTagElement
{
	ContentDateElement(String name, int tag)
	{
		super(name, tag);
	}

	@Override
	public String computeText(Overlay overlay, ImageDataset settings, ImageId imageId, ImageDataset series, ImageId seriesId)
	{
		Date date = SeriesHeaderUtils.getContentDateTime(series.getStudySeries().getHeader(), settings.getCurrentImage());
		return date != null ? "Content: " + overlay.formatDate(date) : "Content: -";
	}
}
