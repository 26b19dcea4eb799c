/*
 * Derives a view orientation name from the slice normal vector in the series header for seriesId,
 * using ViewOrientation.getViewOrientationFromSliceNormal. Without a normal vector, the element
 * shows "-", or an empty string when the overlay hides empty values.
 */
package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.ViewOrientation;

final class ViewOrientationElement extends OverlayAnnotation
{
	ViewOrientationElement(String name, String description)
	{
		super(name, description);
	}

	@Override
	public String computeText(Overlay overlay, ImageDataset settings, ImageId imageId, ImageDataset series, ImageId seriesId)
	{
		Coordinate4D normal = SeriesHeaderUtils.getNormalVector(series.getSeriesHeader(), seriesId);
		if (normal == null)
		{
			return overlay.isHidingEmptyValues() ? "" : "-";
		}

		return ViewOrientation.getViewOrientationFromSliceNormal(normal).getOrientationName();
	}
}
