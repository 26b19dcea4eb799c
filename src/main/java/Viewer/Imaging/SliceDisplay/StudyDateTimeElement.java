/*
 * Shows the study date and time as "St: <date> <time>", from the study series' study, or "St: -"
 * when the study has no date. Visibility, the icon, the text at a point and refresh all go through
 * ViewportAffinity, and refresh registers this element for the overlay. getText passes the hover
 * flag on and returns null when not visible.
 */
package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.StudyInfo.Series;

import com.syrobex.lib.imaging.ImageId;

import java.awt.Point;

final class StudyDateTimeElement extends OverlayAnnotation
{
	StudyDateTimeElement(String name, String description)
	{
		super(name, description);
	}

	@Override
	public String computeText(Overlay overlay, ImageDataset settings, ImageId imageId, ImageDataset series, ImageId seriesId)
	{
		Series iSeries = series.getStudySeries();
		if (iSeries.getStudy().getStudyDate() == null)
		{
			return "St: -";
		}
		return "St: " + overlay.formatDate(iSeries.getStudy().getStudyDate()) + " " + overlay.formatTime(iSeries.getStudy().getStudyDate());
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
