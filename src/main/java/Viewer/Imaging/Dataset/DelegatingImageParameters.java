/*
 * Creates ImageParameters for a different ImageId that reuse another image's parameters. The grid
 * is copied with the new id, and pixel range info and slice thickness are passed in once at
 * construction. Components, the pixel value transform and the padding range are fetched from the
 * source on every call.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.ImageGridUtils;
import com.syrobex.lib.imaging.transform.Transform1D;
import com.syrobex.lib.imaging.transform.TransformException;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.lib.rendering.ImageParameters.ImagePixelRangeInfo;

public class DelegatingImageParameters extends ImageParameters
{
	private final ImageParameters source;

	public DelegatingImageParameters(ImageId imageId, ImageParameters source)
	{
		// Copying the grid with the new id makes the parameters name the mapped image while
		// keeping the source's geometry.
		super(ImageGridUtils.copyWithNewImageId(source.getImageGrid(), imageId), source.getImagePixelRangeInfo(), source.getSliceThickness());
		this.source = source;
	}

	@Override
	public int getNumberOfComponents()
	{
		return source.getNumberOfComponents();
	}

	@Override
	public Transform1D getPixelValueTransform() throws TransformException
	{
		return source.getPixelValueTransform();
	}

	@Override
	public ImagePixelRangeInfo getPixelPaddingValueRange()
	{
		return source.getPixelPaddingValueRange();
	}
}
