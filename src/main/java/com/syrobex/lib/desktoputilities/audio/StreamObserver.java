/*
 * Two no-argument callbacks: one when streaming starts or stops, one when the position moves.
 */
package com.syrobex.lib.desktoputilities.audio;

/**
 * Told by a SoundStreamer that it started or stopped streaming, or that its position moved.
 */
public interface StreamObserver {

    public void streamStateChanged();

    public void positionChanged();
}
