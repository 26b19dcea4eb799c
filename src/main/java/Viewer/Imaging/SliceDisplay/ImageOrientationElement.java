/*
 * Reads the tag value through the image-orientation accessor instead of the default read, using
 * the same tag number that OverlayElements passes to the constructor.
 */
package Viewer.Imaging.SliceDisplay;

import com.syrobex.lib.dicomtools.DicomValueAccessorUtilities;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;

final class ImageOrientationElement extends DicomTagElement
{
	ImageOrientationElement(String name, int tag)
	{
		super(name, tag);
	}

	@Override
	protected Object readValue(ImageDicomValueAccessor imgData)
	{
		return DicomValueAccessorUtilities.getImageOrientationPatientAccessor(imgData).getElementValue(441);
	}
}
