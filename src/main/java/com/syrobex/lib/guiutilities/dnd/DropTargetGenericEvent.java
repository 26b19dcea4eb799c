/*
 * Declares the three things a check needs from either event kind: the data offered, where the
 * pointer is, and the drop target context.
 */
package com.syrobex.lib.guiutilities.dnd;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetContext;

/**
 * A drag-over or a drop event seen the same way, so that one check serves both.
 */
public abstract class DropTargetGenericEvent {

    public abstract Transferable getTransferable();

    public abstract Point getLocation();

    public abstract DropTargetContext getDropTargetContext();
}
