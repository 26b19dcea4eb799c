package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.StudyInfo.Series;

import com.syrobex.lib.imaging.ImageId;

/**
 * Shows only the time part of the study series' date as "Se: <time>", or "Se: -" when the series
 * has no date. The study series itself is not null-checked.
 */
final class SeriesTimeElement extends DicomTagElement
{
	SeriesTimeElement(String name, int tag)
	{
		super(name, tag);
	}

	@Override
	public String computeText(Overlay overlay, ImageDataset settings, ImageId imageId, ImageDataset series, ImageId seriesId)
	{
		Series iSeries = series.getStudySeries();
		if (iSeries.getSeriesDate() == null)
		{
			return "Se: -";
		}

		return "Se: " + overlay.formatTime(iSeries.getSeriesDate());
	}
}
