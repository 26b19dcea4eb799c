/*
 * Builds the "Compression: " label from the overlay and its renderer.
 */
package Viewer.Imaging.SliceDisplay;

import StringUtilities.PrintfFormat;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.SliceDisplay.RenderableOverlay.ProgressArcOverlay;

import com.syrobex.lib.imaging.ImageId;

final class CompressionElement extends OverlayAnnotation
{
	CompressionElement(String name)
	{
		super(name);
	}

	@Override
	public String computeText(Overlay overlay, ImageDataset settings, ImageId imageId, ImageDataset series, ImageId seriesId)
	{
		String ratio = "-";
		String suffix = "";
		SliceRenderer sliceRenderer = overlay.getRenderer();
		// When ProgressArcOverlay reports lossy and the renderer's X spacing is at least 1.0, the
		// label is "lossy" with no suffix.
		if (ProgressArcOverlay.isLossy(overlay) && sliceRenderer.getPixelSpacingX() >= 1.0)
		{
			ratio = "lossy";
		}
		else
		{
			PrintfFormat formatter = new PrintfFormat("%.0f");

			// Otherwise the ratio is the reciprocal of this value, rounded with no decimals: 0.1
			// gives "10:1". A value of zero or below leaves "-".
			double compressionRatio = overlay.getPixelSpacingY();
			if (compressionRatio > 0.0)
			{
				ratio = formatter.sprintf(1.0 / compressionRatio) + ":1";
			}

			// The " (lossless)" suffix uses the same threshold as the lossy branch, so it appears
			// only when ProgressArcOverlay did not report lossy.
			if (sliceRenderer.getPixelSpacingX() >= 1.0)
			{
				suffix = " (lossless)";
			}
		}
		return "Compression: " + ratio + suffix;
	}
}
