/*
 * Creates a borderless-default text annotation at the context's position, reporting tool type 0
 * for every context.
 */
package MelvaVo;

import Viewer.Imaging.MeasurementTools.MeasurementContext;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.MeasurementTools.MeasurementToolFactory;

public class TextAnnotationFactory implements MeasurementToolFactory {

    /**
     * @return A text annotation located at the context's position.
     */
    @Override
    public MeasurementTool createTool(MeasurementContext context) {
        // The one-argument constructor starts with a single empty line and no pending edit.
        return new TextAnnotation(context.getPosition());
    }

    @Override
    public int getToolType(MeasurementContext context) {
        return 0;
    }
}
