/*
 * Shows the image position as "Im: n/total" within the renderer's sorted images, and adds the
 * series position in brackets when the series settings differ. It also shows a warning image and
 * HTML note when the series' data source has a sort order above zero. The warning checks go
 * through getSeriesSource, which returns null, read as sort order 0, when there is no study
 * series.
 */
package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.StudyInfo.Series;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.viewer.datasource.SeriesSource;

import java.awt.Point;

final class ImageCountsElement extends OverlayAnnotation
{
	ImageCountsElement(String name, String description)
	{
		super(name, description);
	}

	/**
	 * Converts the zero-based stack position to one-based: index 4 in a stack of 20 gives "5/20".
	 */
	private String formatIndex(ImageStack stack, ImageId imageId)
	{
		int num = stack.getPosition(imageId).getIndex() + 1;
		int total = stack.size();
		return num + "/" + total;
	}

	@Override
	public String computeText(Overlay overlay, ImageDataset settings, ImageId imageId, ImageDataset seriesSettings, ImageId seriesId)
	{
		String format = "Im: " + formatIndex(overlay.getRenderer().getDataset().getSortedImages(), imageId);

		// Compares by reference. When the series settings are a separate dataset, the text becomes
		// "Im: 5/20 [3/8]", where the bracket is the position of seriesId in the series' own slice
		// display.
		if (settings != seriesSettings)
		{
			format += " [" + formatIndex(seriesSettings.getSliceDisplay(), seriesId) + "]";
		}

		return format;
	}

	@Override
	public String getText(Overlay overlay, boolean selected)
	{
		return hasMissingImages(overlay) ? "warningOverlay64trans.png" : null;
	}

	@Override
	public String getTextAt(Overlay overlay, Point aPt)
	{
		if (hasMissingImages(overlay))
		{
			return "<html>Images may be missing.<br>Please contact your PACS admin.";
		}

		return null;
	}

	private int getSeriesSortOrder(Overlay overlay)
	{
		SeriesSource source = getSeriesSource(overlay);
		return source == null ? 0 : source.getSortOrder();
	}

	private SeriesSource getSeriesSource(Overlay overlay)
	{
		Series iSeries = overlay.getRenderer().getCurrentImageDataset().getStudySeries();
		if (iSeries == null)
		{
			return null;
		}

		return iSeries.getDataSource();
	}

	/**
	 * Only a positive sort order triggers the warning; zero, including the no-series case, shows
	 * nothing.
	 */
	private boolean hasMissingImages(Overlay overlay)
	{
		return getSeriesSortOrder(overlay) > 0;
	}
}
