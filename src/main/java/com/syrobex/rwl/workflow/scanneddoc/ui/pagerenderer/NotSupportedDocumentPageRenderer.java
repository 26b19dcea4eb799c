/*
 * Renderer for pages in a format the viewer cannot show. Each render builds a panel around a
 * download action for the page. The action reaches the prompt interface and the open-document task
 * through this renderer. The mouse wheel flips whole pages.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui.pagerenderer;

import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentPageModel;
import com.syrobex.rwl.workflow.scanneddoc.util.OpenDocumentTask;

import javax.swing.JComponent;

/**
 * Renders a page whose format cannot be shown as a message with a button that opens the original
 * file.
 */
class NotSupportedDocumentPageRenderer implements PageViewerRenderer {

    /**
     * Package-private so that DownloadAction, which is given this renderer, can read these fields.
     */
    final UserPromptInterface mDialogInterface;
    final OpenDocumentTask mOpenDocumentTask;

    NotSupportedDocumentPageRenderer(UserPromptInterface dialogInterface, OpenDocumentTask openDocumentTask) {
        mDialogInterface = dialogInterface;
        mOpenDocumentTask = openDocumentTask;
    }

    @Override
    public JComponent render(ScannedDocumentPageModel pageModel) {
        // Each render makes a new action bound to this page, so the button works on the page it
        // was built for.
        return new NotSupportedDocumentPanel(new DownloadAction(this, pageModel)).getPanel();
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
