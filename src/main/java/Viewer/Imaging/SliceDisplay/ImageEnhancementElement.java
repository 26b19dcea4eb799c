/*
 * Shows the name of the renderer's image enhancement filter as "Im. Enhancement: <name>". The
 * check against ImageEnhancementUtils.IDENTITY compares by reference, and when it matches the
 * element returns an empty string, so no enhancement shows no text.
 */
package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.rendering.util.imageenhancement.ImageEnhancementFilter;
import com.syrobex.lib.rendering.util.imageenhancement.ImageEnhancementUtils;

final class ImageEnhancementElement extends OverlayAnnotation
{
	ImageEnhancementElement(String name)
	{
		super(name);
	}

	@Override
	public String computeText(Overlay overlay, ImageDataset settings, ImageId imageId, ImageDataset series, ImageId seriesId)
	{
		SliceRenderer sliceRenderer = overlay.getRenderer();
		ImageEnhancementFilter filter = sliceRenderer.getDisplayParameters().getImageEnhancement();

		if (filter == ImageEnhancementUtils.IDENTITY)
		{
			return "";
		}

		return "Im. Enhancement: " + filter.getName();
	}
}
