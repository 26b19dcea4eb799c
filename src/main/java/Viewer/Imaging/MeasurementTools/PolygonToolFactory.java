/*
 * Factory that reports tool type 3; createTool passes the dataset, image id, position and display
 * parameters from the MeasurementContext to EllipseMeasurementTool.createEllipse.
 */
package Viewer.Imaging.MeasurementTools;

public class PolygonToolFactory implements MeasurementToolFactory {
  @Override
  public MeasurementTool createTool(MeasurementContext measurementContext) {
    // polygon tools are currently built as ellipse tools
    return EllipseMeasurementTool.createEllipse(
        measurementContext.getDataset(),
        measurementContext.getImageId(),
        measurementContext.getPosition(),
        measurementContext.getDisplayParameters());
  }

  @Override
  public int getToolType(MeasurementContext context) {
    return 3;
  }
}
