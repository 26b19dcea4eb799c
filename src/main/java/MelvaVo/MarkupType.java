/*
 * Base for a named kind of markup: subclasses supply the measurement tool factory, icon, type
 * label and cursor, and by default each kind drives a MarkupMouseHandler built on itself.
 */
package MelvaVo;

import Viewer.Imaging.MeasurementTools.MeasurementToolFactory;
import Viewer.MouseHandler.ImageViewMouseMotionHandler;
import Viewer.MouseHandler.MarkupMouseHandler;

import java.awt.Cursor;

import javax.swing.ImageIcon;

public abstract class MarkupType {
    protected String name;

    public MarkupType(String name) {
        this.name = name;

    }

    public ImageViewMouseMotionHandler createMouseHandler() {
        return new MarkupMouseHandler(this);
    }

    public String getName() {
        return name;
    }

    public abstract MeasurementToolFactory getTool();

    public abstract ImageIcon getIcon();

    public abstract String getTypeLabel();

    public abstract Cursor getCursor();

    /**
     * Combines the name and the type label, so a measurement named Ruler prints as Ruler
     * (MEASUREMENT).
     */
    public String toString() {
        return name + " (" + getTypeLabel() + ")";
    }
}
