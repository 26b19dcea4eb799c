package com.syrobex.rwl.workflow.scanneddoc.ui.pagerenderer;

import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentPageModel;

import javax.swing.JComponent;

/**
 * Shows one kind of page in the page viewer.
 */
public interface PageViewerRenderer {

    /**
     * Returns the component that shows the page.
     */
    JComponent render(ScannedDocumentPageModel pageModel);

    /**
     * How the mouse wheel moves through the pages shown by the last render.
     */
    PageScrollingBehavior getScrollingBehavior();

    /**
     * Stops any work still running for the last render.
     */
    void stopCurrentRendering();
}
