/*
 * Builds a DocumentThumbnailPanel for one document and keeps it in step with the document's
 * thumbnail model. Pages that already exist show at once. After that, the model listener swaps in
 * a new first page or just refreshes the page count, and lays the tile out again when the pipeline
 * changes. A click asks the controller to select the first page's page model. The selected look is
 * set from outside through setSelected.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

import com.syrobex.rwl.workflow.scanneddoc.ui.DocumentThumbnailModel.DocumentThumbnailModelListener;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * One document's tile in the thumbnail panel. It shows the document's first page and page count,
 * and a click on it shows that first page in the page viewer.
 */
class DocumentThumbnailComponent {

    private final DocumentThumbnailModel mDocumentThumbnailModel;
    private final DocumentThumbnailPanel mPanel;

    DocumentThumbnailComponent(final DocumentThumbnailModel documentThumbnailModel,
            final ScannedDocController controller) {
        mDocumentThumbnailModel = documentThumbnailModel;
        mPanel = new DocumentThumbnailPanel(documentThumbnailModel);
        mPanel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        // A document may have no pages yet. getFirstThumbnailModel is only called once the page
        // list is non-empty.
        if (!documentThumbnailModel.getPageThumbnailModels().isEmpty()) {
            showFirstPage();
        }
        documentThumbnailModel.addModelListener(new DocumentThumbnailModelListener() {

            @Override
            public void pageAdded(PageThumbnailModel pageThumbnailModel) {
                // Pages can arrive in any order; the tile always shows the lowest one.
                if (pageThumbnailModel == mDocumentThumbnailModel.getFirstThumbnailModel()) {
                    showFirstPage();
                } else {
                    mPanel.updatePageCount();
                }
            }

            @Override
            public void pipelineChanged() {
                // A rotation changes the aspect ratio, so the layout must size the tile again.
                mPanel.revalidate();
                mPanel.repaint();
            }
        });
        mPanel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                // A click before any page has arrived does nothing.
                if (!mDocumentThumbnailModel.getPageThumbnailModels().isEmpty()) {
                    controller.selectPage(mDocumentThumbnailModel.getFirstThumbnailModel().getPageModel());
                }
            }
        });
    }

    JComponent getComponent() {
        return mPanel;
    }

    void setSelected(boolean selected) {
        mPanel.setSelected(selected);
    }

    private void showFirstPage() {
        // The page and the count are updated together, so the tile never shows a new first page
        // with an old count.
        mPanel.setPage(mDocumentThumbnailModel.getFirstThumbnailModel());
        mPanel.updatePageCount();
    }
}
