/*
 * Immutable pairing of a measurement tool with the id of its control point that was hit, read
 * while dragging that point.
 */
package Viewer.MouseHandler;

import Viewer.Imaging.MeasurementTools.ControlPointId;
import Viewer.Imaging.MeasurementTools.ControlPointInteraction;

class ControlPointHit
{
    public final ControlPointInteraction tool;
    public final ControlPointId controlPointId;

    public ControlPointHit( ControlPointInteraction tool, ControlPointId controlPointId )
    {
        this.tool = tool;
        this.controlPointId = controlPointId;
    }
}
