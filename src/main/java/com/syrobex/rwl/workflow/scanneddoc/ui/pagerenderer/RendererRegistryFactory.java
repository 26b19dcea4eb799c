/*
 * Declares the factory that turns a page viewer's collaborators (controller, image loader, viewer
 * model, prompt interface and open-document task) into the RendererRegistry which then supplies a
 * PageViewerRenderer for each scanned page shown.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui.pagerenderer;

import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.rwl.workflow.scanneddoc.ui.ImageLoader;
import com.syrobex.rwl.workflow.scanneddoc.ui.PageViewerModel;
import com.syrobex.rwl.workflow.scanneddoc.ui.ScannedDocController;
import com.syrobex.rwl.workflow.scanneddoc.util.OpenDocumentTask;

/**
 * Builds the renderer registry of one page viewer.
 */
public interface RendererRegistryFactory {

    RendererRegistry createRendererRegistry(ScannedDocController controller, ImageLoader imageLoader,
            PageViewerModel pageViewerModel, UserPromptInterface dialogInterface, OpenDocumentTask openDocumentTask);
}
