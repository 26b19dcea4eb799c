/*
 * Filter that DragSupport consults before each drag; ACCEPT_ALL lets every gesture through.
 */
package com.syrobex.lib.guiutilities.dnd;

import java.awt.dnd.DragGestureEvent;

/**
 * Decides whether a recognized gesture starts a drag.
 */
public interface DragGestureValidator {

    DragGestureValidator ACCEPT_ALL = event -> true;

    boolean isGestureValid(DragGestureEvent event);
}
