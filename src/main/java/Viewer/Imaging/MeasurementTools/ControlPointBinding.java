/*
 * Fixes a measurement tool and one of its control point ids together at construction. The
 * constructor is package-private, so only this package creates bindings.
 */
package Viewer.Imaging.MeasurementTools;

/**
 * ControlPointBinding pairs a measurement tool with one of its control points.
 */
public class ControlPointBinding
{
    private final MeasurementTool tool;
    private final ControlPointId controlPointId;

    ControlPointBinding(MeasurementTool tool_, ControlPointId controlPointId_)
    {
        // The non-null check runs only with assertions enabled; otherwise null arguments are
        // stored as given.
        assert tool_ != null && controlPointId_ != null;
        tool = tool_;
        controlPointId = controlPointId_;
    }
    
    public MeasurementTool getTool()
    {
        return tool;
    }
    public ControlPointId getControlPointId()
    {
        return controlPointId;
    }
}
