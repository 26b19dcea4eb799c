/*
 * Creates an OrthogonalMeasurementTool at the clicked position. It reads the image parameters and
 * plane normal for the context's image and derives the minimum line length from them through
 * getMaxPixelWorldLength and DEFAULT_MIN_LENGTH.
 */
package Viewer.Imaging.MeasurementTools;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.rendering.ImageParameters;

public class OrthogonalToolFactory implements MeasurementToolFactory
{
	@Override
	public MeasurementTool createTool(MeasurementContext context)
	{
		ImageDataset dataset = context.getDataset();
		ImageId imageId = context.getImageId();

		ImageParameters imageParameters = dataset.getImageParameters(imageId);
		Coordinate4D normalVector = imageParameters.getNormalVector();

		final double minLength = AnnotatedMeasurementTool.getMaxPixelWorldLength(imageParameters, OrthogonalMeasurementTool.DEFAULT_MIN_LENGTH);

		return new OrthogonalMeasurementTool(dataset, imageId, context.getPosition(), normalVector, minLength);
	}

	@Override
	public int getToolType(MeasurementContext context)
	{
		// Reports tool type 1 for every context.
		return 1;
	}

}
