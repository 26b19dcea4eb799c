/*
 * An ImagePanel for one page thumbnail. Its image is the cached original thumbnail passed through
 * the page's compound transformer at fast quality. The tooltip is the document's title label. A
 * cache update and a pipeline change both rebuild the image from the cached original through
 * updateImage.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

import com.syrobex.rwl.util.ui.ImagePanel;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentModel;
import com.syrobex.rwl.workflow.scanneddoc.ui.PageThumbnailModel.PageThumbnailModelListener;
import com.syrobex.rwl.workflow.scanneddoc.ui.rendering.ImageOperation.RenderingQuality;

import java.awt.image.BufferedImage;

/**
 * A page's thumbnail image, fitted to the panel, with the page's operations applied. It is drawn
 * again whenever the cached image or the page's operations change.
 */
class DocumentThumbnailImagePanel extends ImagePanel {

    private final PageThumbnailModel mPageThumbnail;

    DocumentThumbnailImagePanel(PageThumbnailModel pageThumbnail, DocumentThumbnailModel documentModel) {
        // transform is static so it can run inside the super call, before mPageThumbnail is
        // assigned.
        super(transform(pageThumbnail), true);
        mPageThumbnail = pageThumbnail;
        setToolTipText(ScannedDocumentModel.computeTitleLabel(documentModel.getDocumentModel()));
        pageThumbnail.addUpdateListener(new PageThumbnailModelListener() {

            @Override
            public void thumbnailCacheUpdated(BufferedImage image) {
                // The image argument is not used here. updateImage reads the cached original from
                // the model again.
                updateImage();
            }

            @Override
            public void pipelineChanged() {
                updateImage();
            }
        });
    }

    final void updateImage() {
        setImage(transform(mPageThumbnail));
    }

    private static BufferedImage transform(PageThumbnailModel pageThumbnail) {
        // The transformer is requested on every call instead of being kept, so each rebuild uses
        // what the model returns for its current pipeline.
        return pageThumbnail.getCompoundImageTransformer(RenderingQuality.Fast)
                .transformImage(pageThumbnail.getOriginalCachedThumbnail());
    }
}
