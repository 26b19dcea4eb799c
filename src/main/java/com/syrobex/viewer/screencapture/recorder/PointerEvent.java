/*
 * Event for one pointer sample. It holds the screen pointer location and an AWT mouse event id,
 * which defaults to mouse-moved.
 */
package com.syrobex.viewer.screencapture.recorder;

import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.event.MouseEvent;

public class PointerEvent {

    /**
     * The location is read when the event is constructed, not when a handler processes it.
     */
    public final Point location = MouseInfo.getPointerInfo().getLocation();
    public final int eventId;

    public PointerEvent() {
        eventId = MouseEvent.MOUSE_MOVED;
    }

    public PointerEvent(int eventId) {
        this.eventId = eventId;
    }
}
