/*
 * Connects one page's image pipeline to the page viewer. Any change to the pipeline's operations
 * makes the viewer model refresh, so the shown page is drawn again with the new operations.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

import com.syrobex.rwl.workflow.scanneddoc.ui.rendering.ImageOperationPipelineListener;

/**
 * Listens to the pipeline of the page being viewed, so the viewer shows the page again when an
 * operation is added to it or removed.
 */
class PipelineListener implements ImageOperationPipelineListener {

    private final PageViewerModel mPageViewerModel;

    PipelineListener(PageViewerModel pageViewerModel) {
        mPageViewerModel = pageViewerModel;
    }

    @Override
    public void pipelineChanged() {
        mPageViewerModel.refresh();
    }
}
