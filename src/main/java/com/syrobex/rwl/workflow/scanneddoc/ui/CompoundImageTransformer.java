/*
 * Chains two transformers. The first is a ScaleTransformer built from the page viewer model. The
 * second is an operation transformer built from the model's pipeline at the given rendering
 * quality. When the model has no pipeline, the operation transformer gets an empty list, so only
 * the scaling takes effect.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

import com.syrobex.rwl.workflow.scanneddoc.ui.rendering.CompoundImageOperationTransformer;
import com.syrobex.rwl.workflow.scanneddoc.ui.rendering.ImageOperation;
import com.syrobex.rwl.workflow.scanneddoc.ui.rendering.ImageOperation.RenderingQuality;
import com.syrobex.rwl.workflow.scanneddoc.ui.rendering.ImageOperationPipeline;
import com.syrobex.rwl.workflow.scanneddoc.ui.rendering.ImageTransformer;

import java.awt.image.BufferedImage;
import java.util.Collections;
import java.util.List;

/**
 * Scales an image of the current page for the zoom mode, then applies the page's operations. What
 * it applies is fixed when the transformer is made.
 */
class CompoundImageTransformer implements ImageTransformer {

    private final ImageTransformer mScaleTransformer;
    private final ImageTransformer mOperationsTransformer;

    CompoundImageTransformer(PageViewerModel pageViewerModel, RenderingQuality renderingQuality) {
        mScaleTransformer = new ScaleTransformer(pageViewerModel);
        ImageOperationPipeline pipeline = pageViewerModel.getPipeline();
        // getPipeline may return null, for example for a page without operations. The empty list
        // keeps the second stage in place either way.
        List<ImageOperation> operations = pipeline == null ? Collections.<ImageOperation>emptyList()
                : pipeline.getOperationsList();
        mOperationsTransformer = new CompoundImageOperationTransformer(operations, renderingQuality);
    }

    @Override
    public BufferedImage transformImage(BufferedImage image) {
        // Scaling runs first, so the page operations work on the already scaled image rather than
        // the full-size original.
        return mOperationsTransformer.transformImage(mScaleTransformer.transformImage(image));
    }
}
