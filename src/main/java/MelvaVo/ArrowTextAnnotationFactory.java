/*
 * Creates an arrow-with-label tool at the measurement context's position and gives each one the
 * main frame passed in here, so it can reach the current image view.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Imaging.MeasurementTools.MeasurementContext;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.MeasurementTools.MeasurementToolFactory;

public class ArrowTextAnnotationFactory
    implements MeasurementToolFactory
{
    private AbstractMainframe frame;

    public ArrowTextAnnotationFactory(AbstractMainframe mainframe)
    {
        frame = mainframe;
    }

    @Override
    public MeasurementTool createTool(MeasurementContext measurementContext)
    {
        // Uses the one-point constructor, so the arrow starts with zero length and
        // moveControlPoint places its end.
        return new ArrowTextAnnotation(measurementContext.getPosition(), frame);
    }

    @Override
    public int getToolType(MeasurementContext measurementcontext)
    {
        // Reports type 0 for every context.
        return 0;
    }
}
