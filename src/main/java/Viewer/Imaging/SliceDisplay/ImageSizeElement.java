/*
 * Shows the image dimensions in pixels as "<width>x<height>", read from the image parameters for
 * seriesId. For example, 512 and 256 give "512x256". No placeholder or hiding of empty values
 * applies.
 */
package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.rendering.ImageParameters;

final class ImageSizeElement extends OverlayAnnotation
{
	ImageSizeElement(String name, String description)
	{
		super(name, description);
	}

	@Override
	public String computeText(Overlay overlay, ImageDataset settings, ImageId imageId, ImageDataset series, ImageId seriesId)
	{
		ImageParameters params = series.getImageParameters(seriesId);
		return params.getWidth() + "x" + params.getHeight();
	}
}
