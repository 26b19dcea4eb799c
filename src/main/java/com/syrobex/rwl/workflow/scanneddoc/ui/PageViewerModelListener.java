/*
 * The events a page viewer model sends to its listeners. PageViewerListener forwards each one to
 * the PageViewer.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentPageModel;

/**
 * Told what the page viewer must show again: the same page after a zoom or operation change,
 * another page, or a new page count for the current document.
 */
interface PageViewerModelListener {

    void pipelineChanged();

    void pageSelected(ScannedDocumentPageModel pageModel);

    void currentDocumentStructureChanged();
}
