/*
 * Mouse handler that returns the superclass cursor on its first getCursor call and the cross
 * cursor on every later call, using a flag kept for each instance.
 */
package MelvaVo;

import Viewer.MouseHandler.MarkupMouseHandler;

import java.awt.Cursor;

class MeasurementMouseHandler
        extends MarkupMouseHandler {
    private boolean cursorApplied = false;

    MeasurementMouseHandler(MarkupType type) {
        super(type);
    }

    @Override
    public Cursor getCursor() {
        if (cursorApplied) {
            return ViewerCursors.CROSS_CURSOR;
        }
        cursorApplied = true;
        return super.getCursor();
    }
}
