/*
 * Holds the viewing state for a group of scanned documents and reports changes to a single
 * listener. The constructor builds a zoom manager from the saved zoom mode, registers a
 * page-selection listener on the group and a page-added listener on each document already in the
 * group, and creates one pipeline listener. Zoom changes go through refresh, which reports
 * pipelineChanged. The listener can be set only once; the fire methods and refresh do nothing
 * until it is set.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

import com.syrobex.rwl.workflow.scanneddoc.ScannedDocViewerPreferences;
import com.syrobex.rwl.workflow.scanneddoc.ZoomMode;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentGroupModel;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentGroupModel.PageFlippingDirection;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentGroupModel.ScannedDocumentGroupModelListener;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentModel;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentModel.ScannedDocumentModelPageAddedListener;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentPageModel;
import com.syrobex.rwl.workflow.scanneddoc.ui.rendering.ImageOperationPipeline;
import com.syrobex.rwl.workflow.scanneddoc.ui.rendering.ImageOperationPipelineListener;
import com.syrobex.rwl.workflow.scanneddoc.ui.rendering.ImageTransformer;
import com.syrobex.rwl.workflow.scanneddoc.ui.rendering.ImageOperation.RenderingQuality;
import com.syrobex.rwl.workflow.scanneddoc.ui.rendering.ZoomManager;

/**
 * Manages image pipelines for all pages and is interested in all scanned document models in which
 * all pages are organized.
 *
 */
public class PageViewerModel {

    final ScannedDocumentGroupModel mDocumentGroupModel;
    final ZoomManager mZoomManager;
    final ImageOperationPipelineListener mPipelineListener;
    final PipelineGroup mPipelineGroup;

    private PageViewerModelListener mListener;

    public PageViewerModel(ScannedDocumentGroupModel documentGroupModel, PipelineGroup pipelineGroup,
                           ScannedDocViewerPreferences scannedDocViewerPreferences) {
        mDocumentGroupModel = documentGroupModel;
        mPipelineGroup = pipelineGroup;

        mZoomManager = new ZoomManager(scannedDocViewerPreferences.getScannedDocViewerZoomMode());
        mDocumentGroupModel.setPageSelectionListener(createPageSelectionListener());
        mPipelineListener = createPipelineListener();

        // Only documents present at construction get a page-added listener, and each listener is
        // bound to its own document.
        for (ScannedDocumentModel documentModel : mDocumentGroupModel.getDocumentModels()) {
            documentModel.addPageAddedListener(createPageAddedListener(documentModel));
        }
    }
    
    private ScannedDocumentModelPageAddedListener createPageAddedListener(ScannedDocumentModel documentModel) {
        return new PageAddedListener(this, documentModel);
    }

    private ImageOperationPipelineListener createPipelineListener() {
        return new PipelineListener(this);
    }

    /**
     * Each call returns a new transformer instance tied to this model and the given rendering
     * quality.
     */
    public ImageTransformer getCompoundImageTransformer(RenderingQuality renderingQuality) {
        return new CompoundImageTransformer(this, renderingQuality);
    }

    public ImageTransformer getScaleOperation() {
        return new ScaleTransformer(this);
    }

    public void changeZoomMode(ZoomMode zoomMode) {
        mZoomManager.setZoomMode(zoomMode);
        // The zoom manager is updated first, so the redisplay triggered by refresh sees the new
        // mode.
        refresh();
    }

    public ZoomMode getZoomMode() {
        return mZoomManager.getZoomMode();
    }

    /**
     * Shared notification path: with no listener, the event is dropped, not queued.
     */
    final void refresh() {
        if (mListener != null) {
            mListener.pipelineChanged();
        }
    }

    public void setListener(PageViewerModelListener listener) {
        // A second registration throws IllegalStateException, so only one listener can ever be
        // attached.
        if (mListener != null) {
            throw new IllegalStateException();
        }
        mListener = listener;
    }

    public ScannedDocumentPageModel getCurrentPage() {
        // Always resolved through the group's current document, so this follows document switches
        // without keeping its own copy.
        return mDocumentGroupModel.getCurrentDocument().getCurrentPage();
    }

    public ScannedDocumentModel getCurrentDocument() {
        return mDocumentGroupModel.getCurrentDocument();
    }

    public PageFlippingDirection getPageFlippingDirection() {
        return mDocumentGroupModel.getPageFlippingDirection();
    }

    final ImageOperationPipeline getPipeline() {
        // This is a plain map lookup in PipelineGroup, so it returns null if no pipeline was
        // created for the current page.
        return mPipelineGroup.getPipeline(getCurrentPage());
    }

    final void firePageSelected(ScannedDocumentPageModel pageModel) {
        if (mListener != null) {
            mListener.pageSelected(pageModel);
        }
    }

    final void fireDocumentStructureChanged() {
        if (mListener != null) {
            mListener.currentDocumentStructureChanged();
        }
    }

    private ScannedDocumentGroupModelListener createPageSelectionListener() {
        return new PageSelectionListener(this);
    }
}
