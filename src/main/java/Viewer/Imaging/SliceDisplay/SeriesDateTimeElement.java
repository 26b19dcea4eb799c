/*
 * Shows the study series' date and time as "Se: <date> <time>". Both a missing study series and a
 * missing series date give "Se: -". Visibility, the icon, the text at a point and refresh delegate
 * to ViewportAffinity, and refresh registers this element for the overlay. The hover flag reaches
 * ViewportAffinity.getIcon only while the element is visible.
 */
package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.StudyInfo.Series;

import com.syrobex.lib.imaging.ImageId;

import java.awt.Point;

final class SeriesDateTimeElement extends OverlayAnnotation
{
	SeriesDateTimeElement(String name, String description)
	{
		super(name, description);
	}

	@Override
	public String computeText(Overlay overlay, ImageDataset settings, ImageId imageId, ImageDataset series, ImageId seriesId)
	{
		Series iSeries = series.getStudySeries();
		if (iSeries == null || iSeries.getSeriesDate() == null)
		{
			return "Se: -";
		}
		return "Se: " + overlay.formatDate(iSeries.getSeriesDate()) + " " + overlay.formatTime(iSeries.getSeriesDate());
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
