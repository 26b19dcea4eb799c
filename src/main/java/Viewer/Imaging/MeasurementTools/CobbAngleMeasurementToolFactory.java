/*
 * Builds a Cobb angle tool from the context's dataset, image id and position, leaving its end
 * point null, and reports tool type 1 for every context.
 */
package Viewer.Imaging.MeasurementTools;

public class CobbAngleMeasurementToolFactory implements
        MeasurementToolFactory
{
    @Override
    public MeasurementTool createTool(MeasurementContext context)
    {
        return new CobbAngleMeasurementTool(context.getDataset(), context
                .getImageId(), context.getPosition());
    }

    @Override
    public int getToolType(MeasurementContext context)
    {
        return 1;
    }
}
