/*
 * Renderer for pages with no downloaded file. Each render builds a new message panel for the page,
 * the mouse wheel flips whole pages, and there is never anything to stop.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui.pagerenderer;

import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentPageModel;

import javax.swing.JComponent;

/**
 * Renders a page whose file could not be downloaded as a message naming the file.
 */
class NoFilePageRenderer implements PageViewerRenderer {

    @Override
    public JComponent render(ScannedDocumentPageModel pageModel) {
        // A fresh panel is built on every call, so each page gets its own.
        return new NoFileDocumentPanel(pageModel).getPanel();
    }

    @Override
    public PageScrollingBehavior getScrollingBehavior() {
        return PageScrollingBehavior.FULL_PAGE_SCROLLING;
    }

    @Override
    public void stopCurrentRendering() {
        // The panel is built at once, nothing runs in the background.
    }
}
