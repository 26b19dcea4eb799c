/*
 * Listens to one document model. When a page is added, it tells the page viewer model that the
 * structure changed, but only if that document is the one being viewed.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentModel;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentModel.ScannedDocumentModelPageAddedListener;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentPageModel;

/**
 * A page added to the document being viewed changes its page count, which the viewer shows.
 */
class PageAddedListener implements ScannedDocumentModelPageAddedListener {

    private final PageViewerModel mPageViewerModel;
    private final ScannedDocumentModel mDocumentModel;

    PageAddedListener(PageViewerModel pageViewerModel, ScannedDocumentModel documentModel) {
        mPageViewerModel = pageViewerModel;
        mDocumentModel = documentModel;
    }

    @Override
    public void pageAdded(ScannedDocumentPageModel pageModel) {
        // This compares identity, so only the same model instance counts. Pages added to other
        // documents leave the viewer alone.
        if (mDocumentModel == mPageViewerModel.getCurrentDocument()) {
            mPageViewerModel.fireDocumentStructureChanged();
        }
    }
}
