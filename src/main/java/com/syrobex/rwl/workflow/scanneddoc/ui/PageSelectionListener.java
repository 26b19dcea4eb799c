/*
 * Runs when a page is selected in the document group. It rewires the page viewer model's pipeline
 * listener, then passes the selection on.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentGroupModel.ScannedDocumentGroupModelListener;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentPageModel;
import com.syrobex.rwl.workflow.scanneddoc.ui.rendering.ImageOperationPipeline;

/**
 * Moves the page viewer model's pipeline listener to the newly selected page, so only changes to
 * the page being viewed redraw it, then reports the selection.
 */
class PageSelectionListener implements ScannedDocumentGroupModelListener {

    private final PageViewerModel mPageViewerModel;

    PageSelectionListener(PageViewerModel pageViewerModel) {
        mPageViewerModel = pageViewerModel;
    }

    @Override
    public void pageSelected(ScannedDocumentPageModel pageModel) {
        // The listener is removed first, so it sits on at most one pipeline. Edits to pages viewed
        // earlier therefore no longer redraw the viewer.
        mPageViewerModel.mPipelineGroup.removePipelineListener(mPageViewerModel.mPipelineListener);
        ImageOperationPipeline pipeline = mPageViewerModel.mPipelineGroup.getPipeline(pageModel);
        // A page with no pipeline is still selected, but it has no pipeline listener.
        if (pipeline != null) {
            pipeline.addImageOperationPipelineListener(mPageViewerModel.mPipelineListener);
        }
        // The event fires after the rewiring, so handlers already see the new page's pipeline
        // listened to.
        mPageViewerModel.firePageSelected(pageModel);
    }
}
