/*
 * Creates ellipse annotations through EllipseAnnotation.create, pulling the dataset, image id,
 * click position and display parameters from the measurement context. Each tool is attached to the
 * main frame given at construction, so moving its control points can forward the current image
 * view to the label.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.MeasurementContext;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.MeasurementTools.MeasurementToolFactory;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.rendering.DisplayParameters;

public class EllipseAnnotationFactory
    implements MeasurementToolFactory
{
    private AbstractMainframe frame;

    public EllipseAnnotationFactory(AbstractMainframe mainframe)
    {
        frame = mainframe;
    }

    @Override
    public MeasurementTool createTool(MeasurementContext measurementcontext)
    {
        ImageDataset dataset = measurementcontext.getDataset();
        ImageId imageId = measurementcontext.getImageId();
        Coordinate4D position = measurementcontext.getPosition();
        DisplayParameters params = measurementcontext.getDisplayParameters();
        // The image parameters looked up from the dataset and image id set the initial axes and
        // minimum length.
        return EllipseAnnotation.create(dataset, imageId, position, params, frame);
    }

    @Override
    public int getToolType(MeasurementContext measurementcontext)
    {
        // Reports type 0 for every context.
        return 0;
    }
}
