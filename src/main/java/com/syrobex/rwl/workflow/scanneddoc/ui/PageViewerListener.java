/*
 * Sends each PageViewerModel event to the matching PageViewer handler. A structure change only
 * updates the navigation panel, and only when the current page is selected.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentPageModel;

/**
 * Passes the page viewer model's events on to its page viewer.
 */
class PageViewerListener implements PageViewerModelListener {

    private final PageViewer mPageViewer;

    PageViewerListener(PageViewer pageViewer) {
        mPageViewer = pageViewer;
    }

    @Override
    public void pipelineChanged() {
        mPageViewer.handlePipelineChanged();
    }

    @Override
    public void pageSelected(ScannedDocumentPageModel pageModel) {
        mPageViewer.handlePageSelected(pageModel);
    }

    @Override
    public void currentDocumentStructureChanged() {
        // Nothing to update before the first page is shown.
        ScannedDocumentPageModel currentPage = mPageViewer.mPageViewerModel.getCurrentPage();
        // If the current page is null or not selected, the navigation panel stays as it is.
        if (currentPage != null && currentPage.isSelected()) {
            mPageViewer.updatePageNavigationPanel(currentPage);
        }
    }
}
