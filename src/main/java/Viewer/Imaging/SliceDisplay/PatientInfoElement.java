/*
 * Shows patient sex and age from the overlay's series header as "[ <sex> ] [ <age> ] ", with a
 * trailing space. Without a header the text is empty. The values are inserted as returned, with no
 * placeholder or hiding of empty values.
 */
package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;

final class PatientInfoElement extends OverlayAnnotation
{
	PatientInfoElement(String name, String description)
	{
		super(name, description);
	}

	@Override
	public String computeText(Overlay overlay, ImageDataset settings, ImageId imageId, ImageDataset series, ImageId seriesId)
	{
		SeriesHeader seriesHeader = overlay.getSeriesHeader();
		if (seriesHeader == null)
		{
			return "";
		}

		String patientSex = seriesHeader.getPatientSex();
		String patientAge = seriesHeader.getPatientAge();

		return "[ " + patientSex + " ] [ " + patientAge + " ] ";
	}
}
