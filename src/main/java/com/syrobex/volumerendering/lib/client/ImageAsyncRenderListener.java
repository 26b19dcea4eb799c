/*
 * Two callbacks: one when a new image is ready, one when the render parameters have changed.
 */
package com.syrobex.volumerendering.lib.client;

/**
 * Told by an asynchronous renderer when it has something new to paint.
 */
public interface ImageAsyncRenderListener {

    void newImageAvailable();

    void parametersUpdated();
}
