package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Util.ValueSource;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * Represents a measurement's state: result lines and display bounds.
 */
class MeasurementState {
    private MeasurementTool measurement;
    private List<String> lines;

    private Rectangle2D.Double bounds;

    MeasurementState(MeasurementTool measurement,
            ValueSource<MeasurementOverlayUnitEnum> unitSource) {
        this.measurement = measurement;
        // Lines are fixed at construction. Later result or unit changes need a new
        // MeasurementState.
        this.lines = new MeasurementOverlayFormatter().format(measurement, unitSource);
    }

    List<String> getLines() {
        return lines;
    }

    int lineCount() {
        return lines.size();
    }

    MeasurementTool getMeasurement() {
        return measurement;
    }

    String getLabel() {
        return measurement.getResultLabel();
    }

    /**
     * The bounds are rounded out to an integer Rectangle. They are null until the first
     * extendBounds.
     */
    Rectangle getBounds() {
        return bounds != null ? bounds.getBounds() : null;
    }

    /**
     * Extend the bounds of what we are displaying to include the given area.
     *
     * @param area a new bounds to add to the display area for this entry
     */
    void extendBounds(Rectangle2D.Double area) {

        if (bounds == null) {
            bounds = new Rectangle2D.Double();
            // The first area is copied rather than kept, so later unions never change the caller's
            // rectangle.
            bounds.setRect(area);
        } else {
            // The union is written back into bounds in place.
            Rectangle2D.union(bounds, area, bounds);
        }
    }
}
