/*
 * Markup kind for measurements that fixes the cursor to the cross cursor and the label to
 * MEASUREMENT, and uses a MeasurementMouseHandler in place of the base handler.
 */
package MelvaVo;

import Viewer.MouseHandler.ImageViewMouseMotionHandler;

import java.awt.Cursor;

public abstract class MeasurementMarkupType extends MarkupType {
    public MeasurementMarkupType(String name) {
        super(name);
    }

    @Override
    public Cursor getCursor() {
        return ViewerCursors.CROSS_CURSOR;
    }

    @Override
    public String getTypeLabel() {
        return "MEASUREMENT";
    }

    @Override
    public ImageViewMouseMotionHandler createMouseHandler() {
        return new MeasurementMouseHandler(this);
    }
}
