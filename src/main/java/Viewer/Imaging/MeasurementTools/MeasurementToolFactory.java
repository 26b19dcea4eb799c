package Viewer.Imaging.MeasurementTools;

/**
 * Creates a measurement tool for a context and gives its type.
 */
public interface MeasurementToolFactory {
    MeasurementTool createTool(MeasurementContext context);

    int getToolType(MeasurementContext context);
}
