/*
 * Reads the tag value through the image-position accessor rather than the default read, for the
 * same tag number that OverlayElements constructs it with.
 */
package Viewer.Imaging.SliceDisplay;

import com.syrobex.lib.dicomtools.DicomValueAccessorUtilities;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;

final class ImagePositionElement extends DicomTagElement
{
	ImagePositionElement(String name, int tag)
	{
		super(name, tag);
	}

	@Override
	protected Object readValue(ImageDicomValueAccessor imgData)
	{
		return DicomValueAccessorUtilities.getImagePositionPatientAccessor(imgData).getElementValue(440);
	}
}
