/*
 * Shows the series header's acquisition matrix for seriesId as "Acq Matrix: " followed by the
 * matrix's UI string. With no matrix, the text is empty when the overlay hides empty values and
 * "Acq Matrix: -" otherwise.
 */
package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageAcquisitionMatrix;
import com.syrobex.lib.imaging.ImageId;

final class AcquisitionMatrixElement extends DicomTagElement
{
	AcquisitionMatrixElement(String name, int tag)
	{
		super(name, tag);
	}

	@Override
	public String computeText(Overlay overlay, ImageDataset settings, ImageId imageId, ImageDataset series, ImageId seriesId)
	{
		ImageAcquisitionMatrix matrix =
				series.getSeriesHeader().getImageAcquisitionMatrix(seriesId);

		if (matrix == null)
		{
			return overlay.isHidingEmptyValues() ? "" : "Acq Matrix: -";
		}

		return "Acq Matrix: " + matrix.getUiString();
	}
}
