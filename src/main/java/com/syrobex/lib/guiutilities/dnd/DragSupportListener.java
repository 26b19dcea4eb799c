/*
 * Defines the callbacks around a drag from a component; NONE ignores both, for callers that need a
 * listener but have nothing to do on either event.
 */
package com.syrobex.lib.guiutilities.dnd;

import java.awt.Point;

/**
 * Told when a drag from a component starts, with the point it started from in the component, and
 * when it ends, dropped or not.
 */
public interface DragSupportListener {

    DragSupportListener NONE = new DragSupportListener() {
        @Override
        public void dragStarted(Point point) {
        }

        @Override
        public void dragEnded() {
        }
    };

    void dragStarted(Point point);

    void dragEnded();
}
