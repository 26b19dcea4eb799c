/*
 * Wraps a drag-over event as a DropTargetGenericEvent; each getter forwards to the wrapped event,
 * so the transferable, the pointer location in the component's coordinates and the drop target
 * context are exactly those of that event.
 */
package com.syrobex.lib.guiutilities.dnd;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetContext;

public class DropTargetGenericDragEvent extends DropTargetGenericEvent {

    private final DropTargetDragEvent mEvent;

    public DropTargetGenericDragEvent(DropTargetDragEvent event) {
        mEvent = event;
    }

    @Override
    public Transferable getTransferable() {
        return mEvent.getTransferable();
    }

    @Override
    public Point getLocation() {
        return mEvent.getLocation();
    }

    @Override
    public DropTargetContext getDropTargetContext() {
        return mEvent.getDropTargetContext();
    }
}
