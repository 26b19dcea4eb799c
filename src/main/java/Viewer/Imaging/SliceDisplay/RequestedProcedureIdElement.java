/*
 * Shows the requested procedure ID straight from the series header, without a label, placeholder
 * or hiding of empty values.
 */
package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageId;

final class RequestedProcedureIdElement extends OverlayAnnotation
{
	RequestedProcedureIdElement(String name, String description)
	{
		super(name, description);
	}

	@Override
	public String computeText(Overlay overlay, ImageDataset settings, ImageId imageId, ImageDataset series, ImageId seriesId)
	{
		return series.getSeriesHeader().getRequestedProcedureId();
	}
}
