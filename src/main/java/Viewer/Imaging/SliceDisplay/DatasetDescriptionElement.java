/*
 * Builds the series line "Se: <modality> #<series number>" from the overlay's series header. It
 * appends a one-based dataset index when the study series has several frames, and " Super" when
 * the overlay's super-series value source is true.
 */
package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Util.ValueSource;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;

final class DatasetDescriptionElement extends OverlayAnnotation
{
	DatasetDescriptionElement(String name, String description)
	{
		super(name, description);
	}

	@Override
	public String computeText(Overlay overlay, ImageDataset settings, ImageId imageId, ImageDataset series, ImageId seriesId)
	{
		SeriesHeader seriesHeader = overlay.getSeriesHeader();
		// Without a series header, the element shows nothing at all.
		if (seriesHeader == null)
		{
			return "";
		}

		String seModality = seriesHeader.getSeriesModality();
		String seriesNumber = seriesHeader.getSeriesNumber();
		String imageNumber = "";
		// only show index if series contains more than one data set
		if (series.getStudySeries().getFrameCount() > 1)
		{
			// getIndex is zero-based. An index of 2 in a multi-frame series gives " - 3", so the
			// text reads "Se: MR #5 - 3".
			imageNumber = " - " + (series.getIndex() + 1);
		}

		String superIndication = isSuperSeries(overlay) ? " Super" : "";

		return "Se: " + seModality + " #" + seriesNumber + imageNumber + superIndication;
	}

	/**
	 * Looks up the value source registered under OverlayElements.superSeriesKey. An absent source
	 * counts as not a super series.
	 */
	private boolean isSuperSeries(Overlay overlay)
	{
		ValueSource source = overlay.getValueSource(OverlayElements.superSeriesKey);
		return source != null && (Boolean) source.getValue();
	}
}
