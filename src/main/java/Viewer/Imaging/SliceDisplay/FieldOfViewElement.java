package Viewer.Imaging.SliceDisplay;

import StringUtilities.PrintfFormat;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.rendering.ImageParameters;

/**
 * Shows the field of view as image size times pixel size per axis, rounded with no decimals. For
 * example, 512 pixels at 0.7 gives "358", so the text reads "FOV: 358 mm x 358 mm" for a square
 * image.
 */
final class FieldOfViewElement extends OverlayAnnotation
{
	FieldOfViewElement(String name)
	{
		super(name);
	}

	@Override
	public String computeText(Overlay overlay, ImageDataset settings, ImageId imageId, ImageDataset series, ImageId seriesId)
	{
		PrintfFormat formatter = new PrintfFormat("%.0f");
		ImageParameters params = series.getImageParameters(seriesId);
		String w = formatter.sprintf(params.getWidth() * params.getPixelWidth());
		String h = formatter.sprintf(params.getHeight() * params.getPixelHeight());
		return "FOV: " + w + " mm x " + h + " mm";
	}
}
