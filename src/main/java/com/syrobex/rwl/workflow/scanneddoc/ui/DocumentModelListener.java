/*
 * Attached to one document model. It passes that document's selection state on to the document's
 * thumbnail tile. When the document becomes selected, it also scrolls the thumbnail group's
 * scrollable panel so the tile is in view.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentModel.ScannedDocumentModelPageSelectionListener;

import javax.swing.JComponent;

/**
 * Marks a document's tile as selected while one of its pages is shown, and scrolls the tile into
 * view when it becomes selected.
 */
class DocumentModelListener implements ScannedDocumentModelPageSelectionListener {

    private final ThumbnailGroupScrollablePanel mThumbnailPanel;
    private final DocumentThumbnailComponent mDocumentThumbnailComponent;

    DocumentModelListener(ThumbnailGroupScrollablePanel thumbnailPanel,
            DocumentThumbnailComponent documentThumbnailComponent) {
        mThumbnailPanel = thumbnailPanel;
        mDocumentThumbnailComponent = documentThumbnailComponent;
    }

    @Override
    public void documentSelected(boolean selected) {
        mDocumentThumbnailComponent.setSelected(selected);
        if (selected) {
            JComponent tile = mDocumentThumbnailComponent.getComponent();
            // getBounds is in the coordinates of the tile's parent. These match the scrollable
            // panel's coordinates when the tile is a direct child of that panel.
            mThumbnailPanel.mScrollablePanel.scrollRectToVisible(tile.getBounds());
        }
    }
}
