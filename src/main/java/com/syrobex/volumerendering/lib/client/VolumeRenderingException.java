/*
 * Carries, besides the message and cause, whether the renderer that failed can still render or
 * must be replaced.
 */
package com.syrobex.volumerendering.lib.client;

/**
 * Rendering failed. The renderer may still be usable, or must be replaced.
 */
public class VolumeRenderingException extends Exception {

    /**
     * FoviaVolumeRenderer.checkState always sets this to false.
     */
    private final boolean mValidRenderer;

    public VolumeRenderingException(String message, boolean validRenderer, Throwable cause) {
        super(message, cause);
        mValidRenderer = validRenderer;
    }

    public boolean hasValidRenderer() {
        return mValidRenderer;
    }
}
