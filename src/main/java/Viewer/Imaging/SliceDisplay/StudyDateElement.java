/*
 * Shows the study date as "St: <date>", taken from the study series' study, or "St: -" when the
 * study has no date. Visibility, the icon, the text at a point and refresh delegate to
 * ViewportAffinity. refresh registers this element with the overlay, and getText returns the icon
 * only while the element is visible.
 */
package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.StudyInfo.Series;

import com.syrobex.lib.imaging.ImageId;

import java.awt.Point;

final class StudyDateElement extends DicomTagElement
{
	StudyDateElement(String name, int tag)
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
		return "St: " + overlay.formatDate(iSeries.getStudy().getStudyDate());
	}

	@Override
	public boolean isVisible(Overlay overlay)
	{
		return ViewportAffinity.isViewportActive(overlay, this);
	}

	@Override
	public String getText(Overlay overlay, boolean over)
	{
		return isVisible(overlay) ? ViewportAffinity.getIcon(overlay, this, over) : null;
	}

	@Override
	public void refresh(Overlay overlay)
	{
		ViewportAffinity.register(overlay, this);
	}

	@Override
	public String getTextAt(Overlay overlay, Point aPt)
	{
		return ViewportAffinity.getToggleLabel(overlay, this);
	}
}
