/*
 * Supplies what volume rendering needs about the current view: per-image parameters, slice
 * direction, transfer function, filter type, slab thickness, and distances to the first and last
 * slices.
 */
package com.syrobex.volumerendering.lib.client;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;

public interface VolumeRenderDataProvider<ImageParameters> {
    public ImageParameters getImageParameters(ImageId id);
    public Coordinate4D getSliceVector();
    public View3DTransferFunction getTransferFunction();
    public VolumeRenderParameters.FilterType getFilterType();
    public double getDistanceToFirstSlice(ImageParameters imageInfo);
    public double getDistanceToLastSlice(ImageParameters imageInfo);
    public double getSlabThickness();
}
