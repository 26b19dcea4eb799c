/*
 * Determines image laterality with ImageLateralityInspector from the series header's value
 * accessor for seriesId, and shows "Laterality: " followed by its DICOM value. When no laterality
 * is found, the text is empty if the overlay hides empty values, else "Laterality: -".
 */
package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.datamodels.dicom.ImageLaterality;
import com.syrobex.datamodels.dicom.ImageLateralityInspector;
import com.syrobex.lib.imaging.ImageId;

final class LateralityElement extends OverlayAnnotation
{
	LateralityElement(String name, String description)
	{
		super(name, description);
	}

	@Override
	public String computeText(Overlay overlay, ImageDataset settings, ImageId imageId, ImageDataset series, ImageId seriesId)
	{
		ImageLaterality laterality = ImageLateralityInspector.lookup(
				series.getSeriesHeader().getValueAccessor(seriesId));

		if (laterality == null)
		{
			return overlay.isHidingEmptyValues() ? "" : "Laterality: -";
		}

		return "Laterality: " + laterality.getDicomValue();
	}
}
