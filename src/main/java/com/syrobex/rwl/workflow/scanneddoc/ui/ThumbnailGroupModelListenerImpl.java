/*
 * Connects the thumbnail group model to the thumbnail panel. A new document thumbnail becomes a
 * panel entry that also receives the controller. An updated page thumbnail has its image loaded
 * through the shared image loader and cached.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

/**
 * Adds a component for each new document thumbnail, and starts loading the image of each new page
 * thumbnail.
 */
class ThumbnailGroupModelListenerImpl implements ThumbnailGroupModelListener {

    private final ThumbnailGroupScrollablePanel mPanel;
    private final ScannedDocController mController;
    private final ImageLoader mImageLoader;

    ThumbnailGroupModelListenerImpl(ThumbnailGroupScrollablePanel panel, ScannedDocController controller,
            ImageLoader imageLoader) {
        mPanel = panel;
        mController = controller;
        mImageLoader = imageLoader;
    }

    @Override
    public void thumbnailAdded(DocumentThumbnailModel documentThumbnailModel) {
        // The controller is handed to the panel together with the document thumbnail model.
        mPanel.addThumbnail(documentThumbnailModel, mController);
    }

    @Override
    public void thumbnailUpdated(DocumentThumbnailModel documentThumbnailModel, PageThumbnailModel pageThumbnailModel) {
        // A static helper on the panel class, so loading does not depend on this panel instance.
        ThumbnailGroupScrollablePanel.loadAndCacheThumbnailImage(pageThumbnailModel, mImageLoader);
    }
}
