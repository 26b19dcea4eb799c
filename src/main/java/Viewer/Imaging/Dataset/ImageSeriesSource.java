/*
 * Source of a series' images: their count, per-image state buffers, a byte length from
 * DatasetSizeProvider, and a refresh call.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;

public interface ImageSeriesSource extends DatasetSizeProvider
{
    int getImageCount();

    VolumeImageBuffer getImageState(ImageId imageId);

    @Override
    long getLength();

    void refresh();
}
