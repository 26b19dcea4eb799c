/*
 * Shows the string from the overlay's value source registered under this element. For MG datasets
 * it is suppressed entirely.
 */
package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Util.ValueSource;

import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.ImageId;

final class LayoutViewElement extends OverlayAnnotation
{
	LayoutViewElement(String name)
	{
		super(name);
	}

	@Override
	public String computeText(Overlay overlay, ImageDataset settings, ImageId imageId, ImageDataset series, ImageId seriesId)
	{
		// MG datasets never show this text, whatever the value source holds.
		if (settings.getModality() == Modality.MG)
		{
			return "";
		}

		ValueSource source = overlay.getValueSource(this);
		if (source == null)
		{
			// No value source gives "-", or an empty string when empty values are hidden.
			return overlay.isHidingEmptyValues() ? "" : "-";
		}
		return (String) source.getValue();
	}

	@Override
	public boolean isVisible(Overlay overlay)
	{
		if (overlay.getRenderer().getImageDataset().getModality() == Modality.MG)
		{
			return false;
		}
		ValueSource source = overlay.getValueSource(this);
		// Visible only when the source's string contains "/"; a value without a slash shows text
		// but no image.
		return (source != null && ((String) source.getValue()).contains("/"));
	}

	@Override
	public String getText(Overlay overlay, boolean selected)
	{
		// The double-arrow image name follows isVisible, so it shares the MG exclusion and the "/"
		// rule.
		return (isVisible(overlay)) ? "doubleArrow.png" : null;
	}
}
