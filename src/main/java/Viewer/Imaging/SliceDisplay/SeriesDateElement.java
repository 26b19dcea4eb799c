/*
 * Shows the series date from the study series as "Se: <date>", or "Se: -" when the series has no
 * date. The study series is not null-checked here. Visibility, the icon, the text at a point and
 * refresh all go through ViewportAffinity, with refresh registering this element for the overlay.
 */
package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.StudyInfo.Series;

import com.syrobex.lib.imaging.ImageId;

import java.awt.Point;

final class SeriesDateElement extends DicomTagElement
{
	SeriesDateElement(String name, int tag)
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

		return "Se: " + overlay.formatDate(iSeries.getSeriesDate());
	}

	@Override
	public boolean isVisible(Overlay overlay)
	{
		return ViewportAffinity.isViewportActive(overlay, this);
	}

	@Override
	public String getText(Overlay overlay, boolean over)
	{
		// over is passed through so ViewportAffinity can pick the icon variant, and no icon is
		// returned while the element is not visible.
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
