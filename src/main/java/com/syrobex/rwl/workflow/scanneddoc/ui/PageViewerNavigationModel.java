/*
 * Wraps the document group model so the navigation bar can get the scanned file info of the
 * current document's current page.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

import com.syrobex.datamodels.scanneddocument.ScannedFileInfo;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentGroupModel;

/**
 * What the page navigation bar needs from the document group: the file of the page being viewed.
 */
class PageViewerNavigationModel {

    private final ScannedDocumentGroupModel mDocumentGroupModel;

    PageViewerNavigationModel(ScannedDocumentGroupModel documentGroupModel) {
        mDocumentGroupModel = documentGroupModel;
    }

    ScannedFileInfo getCurrentScannedFileInfo() {
        // The lookup is chained, so if there is no current document or no current page, this
        // throws NullPointerException. Call it only while a page is shown.
        return mDocumentGroupModel.getCurrentDocument().getCurrentPage().getScannedFileInfo();
    }
}
