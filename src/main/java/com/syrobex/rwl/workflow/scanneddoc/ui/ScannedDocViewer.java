/*
 * Exposes a viewer's rendered component and model, and disposes of it.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

public interface ScannedDocViewer<T>
{
    RenderedComponent<T> getComponent();

    ScannedDocViewerModel getModel();

    void dispose();
}
