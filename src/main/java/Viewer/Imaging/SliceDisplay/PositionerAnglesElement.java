/*
 * Shows the primary and secondary positioner angles from the series header as direction labels
 * with absolute values, joined by a space.
 */
package Viewer.Imaging.SliceDisplay;

import StringUtilities.StringCheck;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;

final class PositionerAnglesElement extends OverlayAnnotation
{
	PositionerAnglesElement(String name, String description)
	{
		super(name, description);
	}

	@Override
	public String computeText(Overlay overlay, ImageDataset settings, ImageId imageId, ImageDataset series, ImageId seriesId)
	{
		SeriesHeader seriesMetadata = series.getSeriesHeader();
		String primary = seriesMetadata.getElementUiString(seriesId, 346);
		String secondary = seriesMetadata.getElementUiString(seriesId, 347);
		String angles = formatAngle(primary, "LAO", "RAO") + " " + formatAngle(secondary, "CRAN", "CAUD");
		// When both angles are blank or unparsable, the joined string is a single space. That
		// counts as blank, so "-" is shown unless the overlay hides empty values, in which case
		// the space is returned.
		if (StringCheck.isStringBlank(angles) && !overlay.isHidingEmptyValues())
		{
			return "-";
		}
		return angles;
	}

	/**
	 * Negative values take the negative label and all others the positive label. For example,
	 * "-12.5" gives "RAO:12.5" and "30" gives "LAO:30.0". Blank or non-numeric text gives an empty
	 * string.
	 */
	public String formatAngle(String angle, String positive, String negative)
	{
		if (StringCheck.isStringBlank(angle))
		{
			return "";
		}
		try
		{
			double angleValue = Double.parseDouble(angle);
			String direction = (angleValue < 0) ? negative : positive;
			return direction + ":" + Math.abs(angleValue);
		}
		catch (NumberFormatException x)
		{
			return "";
		}
	}
}
