/*
 * Placeholder renderer: every call returns a new empty panel, the mouse wheel flips whole pages,
 * and there is never any work to stop.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui.pagerenderer;

import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentPageModel;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Renders an empty panel; it stands in before the first page is shown.
 */
public class NullPageRenderer implements PageViewerRenderer {

    @Override
    public JComponent render(ScannedDocumentPageModel pageModel) {
        // The page model is never read here, so a null page is accepted.
        return new JPanel();
    }

    @Override
    public PageScrollingBehavior getScrollingBehavior() {
        return PageScrollingBehavior.FULL_PAGE_SCROLLING;
    }

    @Override
    public void stopCurrentRendering() {
        // Nothing is ever running.
    }
}
