/*
 * Shows the overlay's rendered zoom as a rounded percentage; for example, a zoom of 1.5 gives
 * "Zoom: 150 %".
 */
package Viewer.Imaging.SliceDisplay;

import StringUtilities.PrintfFormat;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageId;

final class ZoomFactorElement extends OverlayAnnotation
{
	ZoomFactorElement(String name)
	{
		super(name);
	}

	@Override
	public String computeText(Overlay overlay, ImageDataset settings, ImageId imageId, ImageDataset series, ImageId seriesId)
	{
		PrintfFormat formatter = new PrintfFormat("%.0f");
		return "Zoom: " + formatter.sprintf(overlay.getRenderedZoom() * 100.0) + " %";
	}
}
