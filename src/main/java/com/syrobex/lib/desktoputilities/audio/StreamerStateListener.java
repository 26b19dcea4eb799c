/*
 * Four callbacks, one per StreamerEvent.EventType; their names must match the strings in
 * EventType, because events are routed by method name.
 */
package com.syrobex.lib.desktoputilities.audio;

/**
 * Told of the changes of a StreamerState. Each method is named by the event type it receives.
 */
public interface StreamerStateListener {

    public void playStateChanged(StreamerEvent event);

    public void recordStateChanged(StreamerEvent event);

    public void positionChanged(StreamerEvent event);

    public void streamBufferChanged(StreamerEvent event);
}
