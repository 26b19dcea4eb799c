/*
 * Shows the overlay's current window level as its UI string, without a label or empty-value
 * handling.
 */
package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageId;

final class WindowLevelElement extends OverlayAnnotation
{
	WindowLevelElement(String name)
	{
		super(name);
	}

	@Override
	public String computeText(Overlay overlay, ImageDataset settings, ImageId imageId, ImageDataset series, ImageId seriesId)
	{
		return overlay.getWindowLevel().getUiString();
	}
}
