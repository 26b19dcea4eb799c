/*
 * Gathers, for one drag source, what a drag carries and how it is shown: the data for the grabbed
 * point, the cursor over a valid drop, the drag image and its placement, the gesture check and the
 * listener told of the drag.
 */
package com.syrobex.lib.guiutilities.dnd;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.datatransfer.Transferable;

/**
 * What a drag from a component carries and how it looks.
 */
public interface DragSupportSpecification {

    Cursor getValidDropCursor();

    Transferable getTransferHandler(DraggableComponent component, Point dragOrigin);

    boolean isDragAnimationEnabled();

    /**
     * True to place the drag image so that the point grabbed stays under the pointer; false to
     * hang the image from the pointer by its top left corner.
     */
    boolean adjustDragImageLocation();

    DragGestureValidator getDragGestureValidator();

    DragSupportListener getDragSupportListener();
}
