/*
 * Image loader callback for one page thumbnail. When loading succeeds, the loaded image is stored
 * as the page thumbnail's original cached thumbnail. When it fails, the shared warning image is
 * stored there instead.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.workflow.scanneddoc.util.ImagePlaceHolderBuilder;

import java.awt.image.BufferedImage;

/**
 * Caches a loaded thumbnail image in its page thumbnail. A page whose image cannot be loaded gets
 * the warning image instead.
 */
class ThumbnailImageCallback implements ImageLoader.ImageLoaderCallback {

    private final PageThumbnailModel mPageThumbnailModel;

    ThumbnailImageCallback(PageThumbnailModel pageThumbnailModel) {
        mPageThumbnailModel = pageThumbnailModel;
    }

    @Override
    public void handleImage(BufferedImage image) {
        mPageThumbnailModel.setOriginalCachedThumbnail(image);
    }

    @Override
    public void handleFailure(Throwable throwable) {
        // The log line names the page model and includes the throwable's text.
        DebugUtilities.printTrace("ScannedDoc: Failed to load thumbnail of " + mPageThumbnailModel.getPageModel()
                + ": " + throwable);
        // Storing a placeholder means the thumbnail does not stay empty after a failed load.
        mPageThumbnailModel.setOriginalCachedThumbnail(ImagePlaceHolderBuilder.getWarningImage());
    }
}
