/*
 * Builds a SimpleAngleMeasurementTool from a measurement context's dataset, image and position,
 * which becomes the apex.
 */
package Viewer.Imaging.MeasurementTools;

public class SimpleAngleMeasurementToolFactory implements MeasurementToolFactory {

    @Override
    public MeasurementTool createTool(final MeasurementContext context) {
        // Only the apex is given, so the new tool starts with one point placed and the apex
        // selected.
        return new SimpleAngleMeasurementTool(context.getDataset(), context.getImageId(), context.getPosition());
    }

    @Override
    public int getToolType(final MeasurementContext context) {
        return 1;
    }

}
