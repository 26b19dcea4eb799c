package Viewer.Imaging.MeasurementTools;

import Viewer.Imaging.SliceDisplay.SliceViewContext;

import com.syrobex.lib.imaging.transform.Coordinate4D;

import java.awt.Cursor;

/**
 * Interface for control points that have hit detection, update, and individual cursor rules.
 */
public interface ControlPointInteraction
{
    /**
     * Hit-tests coord against this object's control points, accepting one that lies within
     * tolerance of it.
     */
    ControlPointId findControlPoint(Coordinate4D coord, double tolerance);
    
    /**
     * Updates the control point to the given coordinate.
     */
    void updateControlPoint(Coordinate4D newPoint);
    
    /** Return the cursor appropriate for the given hit. */
    Cursor getCursor(ControlPointId controlPoint, Coordinate4D coord, SliceViewContext imageContext);
}
