/*
 * Image transformer that builds one scale operation in its constructor, from the current page's
 * image size and the page viewer model's zoom manager. It then applies that same operation to
 * every image it is given.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

import com.syrobex.lib.desktoputilities.util.ImageSize;
import com.syrobex.rwl.workflow.scanneddoc.ui.rendering.ImageOperation;
import com.syrobex.rwl.workflow.scanneddoc.ui.rendering.ImageTransformer;

import java.awt.image.BufferedImage;

/**
 * Scales an image of the current page as the zoom mode asks. The page and zoom mode are taken when
 * the transformer is made, so a transform running in the background is not affected by later
 * changes.
 */
class ScaleTransformer implements ImageTransformer {

    private final ImageOperation mScaleOperation;

    ScaleTransformer(PageViewerModel pageViewerModel) {
        ImageSize pageSize = pageViewerModel.getCurrentPage().getImageFile().getImageSize();
        // Must be built while a current page is set, because getCurrentPage() is used without a
        // null check.
        mScaleOperation = pageViewerModel.mZoomManager.getScaleOperation(pageSize);
    }

    @Override
    public BufferedImage transformImage(BufferedImage image) {
        return mScaleOperation.transformImage(image);
    }
}
