package Viewer.Imaging.MeasurementTools;

/**
 * A MeasurementToolFactory implementation that creates LinearMeasurementTool instances.
 */
public class LinearMeasurementToolFactory implements MeasurementToolFactory{

    /**
     * Creates and returns a new LinearMeasurementTool with a controlPoint positioned at
     * the point specified in the tool creation arguments.
     */
    @Override
    public MeasurementTool createTool(MeasurementContext args)
    {
        // No vector is passed, so END_POINT is selected and start and end begin at the given
        // position until the first moveControlPoint.
        LinearMeasurementTool tool = new LinearMeasurementTool(
                args.getDataset(),
                args.getImageId(),
                args.getPosition());
        return tool;
    }

    /**
     * Returns the type of this tool as an int.
     */
    @Override
    public int getToolType(MeasurementContext context) {
        // Fixed type code; the context is not read.
        return 1;
    }
}
