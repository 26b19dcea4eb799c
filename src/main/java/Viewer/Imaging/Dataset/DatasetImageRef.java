/*
 * Immutable pairing of one image id with the dataset it belongs to, passed around as a single
 * value; neither field is checked for null.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;

public class DatasetImageRef
{
    private final ImageDataset dataset;
    private final ImageId image;

    public DatasetImageRef(ImageDataset dataset, ImageId image)
    {
        this.dataset = dataset;
        this.image = image;
    }

    public ImageDataset getDataset()
    {
        return dataset;
    }

    public ImageId getImage()
    {
        return image;
    }
}
