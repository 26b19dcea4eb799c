package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.StudyInfo.Series;

import com.syrobex.lib.imaging.ImageId;

/**
 * Shows only the time part of the study series' study date as "St: <time>", or "St: -" when the
 * study has no date.
 */
final class StudyTimeElement extends DicomTagElement
{
	StudyTimeElement(String name, int tag)
	{
		super(name, tag);
	}

	@Override
	public String computeText(Overlay overlay, ImageDataset settings, ImageId imageId, ImageDataset series, ImageId seriesId)
	{
		Series iSeries = series.getStudySeries();
		if (iSeries.getStudy().getStudyDate() == null)
		{
			return "St: -";
		}
		return "St: " + overlay.formatTime(iSeries.getStudy().getStudyDate());
	}
}
