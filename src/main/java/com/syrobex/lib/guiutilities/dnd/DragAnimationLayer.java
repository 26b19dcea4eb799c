/*
 * Contract for the overlay used to show and clear feedback text during a drag. The shorter
 * displayMessage forms delegate to the three-argument one, so an implementation need supply only
 * that and clearMessage.
 */
package com.syrobex.lib.guiutilities.dnd;

import java.awt.Component;

/**
 * A layer over a window that shows a message beside the pointer while something is dragged over
 * it, such as why a drop is refused.
 */
public interface DragAnimationLayer {

    /**
     * The layer of a window that has none: it shows nothing.
     */
    DragAnimationLayer NONE = new DragAnimationLayer() {
        @Override
        public void displayMessage(DropTargetGenericEvent event, String message, int dropAction) {
        }

        @Override
        public void clearMessage(Component target) {
        }
    };

    void displayMessage(DropTargetGenericEvent event, String message, int dropAction);

    default void displayMessage(DropTargetGenericEvent event, String message) {
        displayMessage(event, message, java.awt.dnd.DnDConstants.ACTION_NONE);
    }

    /**
     * A message tied to a point of the target; a layer that places its messages beside the
     * pointer shows it there.
     */
    default void displayMessage(DropTargetGenericEvent event, String message, java.awt.Point location) {
        // By default the location is discarded and the message is shown as the two-argument form
        // would show it.
        displayMessage(event, message);
    }

    void clearMessage(Component target);
}
