/*
 * Implements MeasurementContext as a fixed holder: the constructor stores the dataset, image id,
 * position, markup and display parameters, and each getter returns the stored reference.
 * CobbAngleMeasurementToolFactory reads the dataset, image id and position from a context like
 * this to build a tool. Nothing is checked, so a null argument is returned as null by its getter.
 */
package Viewer.Imaging.MeasurementTools;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Markup.Markup;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.rendering.DisplayParameters;

public class ToolContextImpl implements MeasurementContext
{
    private final ImageDataset dataset;
    private final ImageId imageId;
    private final Coordinate4D position;
    private final DisplayParameters displayParameters;
    private final Markup markup;
    
    /**
     * The argument order puts markup before displayParameters, unlike the field order.
     */
    public ToolContextImpl(ImageDataset dataset_, ImageId imageId_, Coordinate4D position_, Markup markup_, DisplayParameters displayParameters_)
    {
        dataset = dataset_;
        imageId = imageId_;
        position = position_;
        markup = markup_;
        displayParameters = displayParameters_;
    }
    @Override
    public ImageDataset getDataset()
    {
        return dataset;
    }
    @Override
    public ImageId getImageId()
    {
        return imageId;
    }
    @Override
    public Markup getMarkup()
    {
        return markup;
    }
    @Override
    public Coordinate4D getPosition()
    {
        return position;
    }
    @Override
    public DisplayParameters getDisplayParameters()
    {
        return displayParameters;
    }
}
