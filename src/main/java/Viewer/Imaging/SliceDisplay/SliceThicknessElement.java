/*
 * Reads the tag value through the pixel-value-measures accessor rather than the default read,
 * using the tag number OverlayElements passes in.
 */
package Viewer.Imaging.SliceDisplay;

import com.syrobex.lib.dicomtools.DicomValueAccessorUtilities;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;

final class SliceThicknessElement extends DicomTagElement
{
	SliceThicknessElement(String name, int tag)
	{
		super(name, tag);
	}

	@Override
	protected Object readValue(ImageDicomValueAccessor imgData)
	{
		return DicomValueAccessorUtilities.getPixelValueMeasuresAccessor(imgData).getElementValue(205);
	}
}
