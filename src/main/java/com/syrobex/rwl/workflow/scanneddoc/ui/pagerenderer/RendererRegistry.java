package com.syrobex.rwl.workflow.scanneddoc.ui.pagerenderer;

import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentPageModel;

/**
 * Gives the renderer for a page, chosen by the page's format compatibility.
 */
public interface RendererRegistry {

    PageViewerRenderer getRenderer(ScannedDocumentPageModel pageModel);
}
