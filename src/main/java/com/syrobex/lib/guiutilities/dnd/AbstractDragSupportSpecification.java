/*
 * Base for drag specifications that supplies the common defaults. Subclasses still provide the
 * transferable, the cursor and whether the drag image is shown, all of which DragSupport asks for.
 */
package com.syrobex.lib.guiutilities.dnd;

/**
 * A drag specification that takes every gesture, keeps the grabbed point under the pointer and
 * tells no one of the drag.
 */
public abstract class AbstractDragSupportSpecification implements DragSupportSpecification {

    @Override
    public boolean adjustDragImageLocation() {
        return true;
    }

    @Override
    public DragGestureValidator getDragGestureValidator() {
        return DragGestureValidator.ACCEPT_ALL;
    }

    @Override
    public DragSupportListener getDragSupportListener() {
        return DragSupportListener.NONE;
    }
}
