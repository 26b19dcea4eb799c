/*
 * Combines the texts of two other registered elements, looked up by dictionary description, into
 * one thickness and spacing label. It depends on OverlayElements having registered both
 * descriptions before it runs.
 */
package Viewer.Imaging.SliceDisplay;

import StringUtilities.StringCheck;

import Viewer.Imaging.Dataset.ImageDataset;

import com.archimed.dicom.DDict;
import com.syrobex.lib.imaging.ImageId;

final class SliceThicknessSpacingElement extends OverlayAnnotation
{
	SliceThicknessSpacingElement(String name, String description)
	{
		super(name, description);
	}

	@Override
	public String computeText(Overlay overlay, ImageDataset settings, ImageId imageId, ImageDataset series, ImageId seriesId)
	{
		String thickness = OverlayElements.findElement(DDict.getDescription(205)).computeText(overlay, settings, imageId, series, seriesId);
		String spacing = OverlayElements.findElement(DDict.getDescription(221)).computeText(overlay, settings, imageId, series, seriesId);
		// If both parts are blank the result is empty, and if only one is present it stands alone.
		// For example, "5.0" with blank spacing gives "5.0", and two values give "5.0 / 2.5".
		if (StringCheck.isStringBlank(thickness) && StringCheck.isStringBlank(spacing))
		{
			return "";
		}
		if (StringCheck.isStringBlank(thickness))
		{
			return spacing;
		}
		if (StringCheck.isStringBlank(spacing))
		{
			return thickness;
		}
		return thickness + " / " + spacing;
	}
}
