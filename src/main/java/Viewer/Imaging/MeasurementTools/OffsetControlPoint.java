/*
 * Control point id that carries an x and y offset alongside the label and motion type passed to
 * ControlPointId. The offsets are set once and read through package-private getters.
 */
package Viewer.Imaging.MeasurementTools;

public class OffsetControlPoint extends ControlPointId
{
    private double offsetX, offsetY;
    
    public OffsetControlPoint(String label, MotionType _motionType, double offsetX, double offsetY)
    {
        super(label, _motionType);
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }
    
    double getOffsetX()
    {
        return offsetX;
    }

    double getOffsetY()
    {
        return offsetY;
    }
}
