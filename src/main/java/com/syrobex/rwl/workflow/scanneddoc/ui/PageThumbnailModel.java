/*
 * Keeps the state of one page: its page model, the cached original thumbnail and the pipeline of
 * image operations. The constructor subscribes to the pipeline, so each pipeline change runs
 * refresh, which tells listeners pipelineChanged. Setting a thumbnail tells listeners
 * thumbnailCacheUpdated with the new image. A transformer is built from the pipeline's operations
 * list on each request, so rendering follows the pipeline as it stands at that moment.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

import com.google.common.collect.Lists;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentPageModel;
import com.syrobex.rwl.workflow.scanneddoc.ui.rendering.CompoundImageOperationTransformer;
import com.syrobex.rwl.workflow.scanneddoc.ui.rendering.ImageOperation.RenderingQuality;
import com.syrobex.rwl.workflow.scanneddoc.ui.rendering.ImageOperationPipeline;
import com.syrobex.rwl.workflow.scanneddoc.ui.rendering.ImageOperationPipelineListener;
import com.syrobex.rwl.workflow.scanneddoc.ui.rendering.ImageTransformer;
import com.syrobex.rwl.workflow.scanneddoc.util.ImagePlaceHolderBuilder;

import java.awt.image.BufferedImage;
import java.util.List;

/**
 * Holds model data for a PageThumbnail: the cached original thumbnail image and the operation pipeline applied to it.
 */
public class PageThumbnailModel {

    public interface PageThumbnailModelListener {
        void thumbnailCacheUpdated(BufferedImage image);

        void pipelineChanged();
    }

    private final ImageOperationPipeline mPipeline;
    private final ScannedDocumentPageModel mPageModel;
    /**
     * Starts as the placeholder image, so readers get an image before the real thumbnail is set.
     */
    private BufferedImage mOriginalCachedThumbnail;

    private List<PageThumbnailModelListener> mUpdateListeners;

    public PageThumbnailModel(ScannedDocumentPageModel pageModel, ImageOperationPipeline pipeline) {
        mPageModel = pageModel;
        mOriginalCachedThumbnail = ImagePlaceHolderBuilder.getPlaceHolderImage();
        mPipeline = pipeline;
        mUpdateListeners = Lists.newArrayList();
        // This subscription is what turns pipeline edits into refresh calls.
        mPipeline.addImageOperationPipelineListener(createPipelineListener());
    }

    public ScannedDocumentPageModel getPageModel() {
        return mPageModel;
    }

    public void setOriginalCachedThumbnail(BufferedImage cachedThumbnail) {
        mOriginalCachedThumbnail = cachedThumbnail;
        fireThumbnailCacheUpdated();
    }

    public void addUpdateListener(PageThumbnailModelListener listener) {
        mUpdateListeners.add(listener);
    }

    public BufferedImage getOriginalCachedThumbnail() {
        return mOriginalCachedThumbnail;
    }

    public boolean isSelected() {
        return mPageModel.isSelected();
    }

    public ImageTransformer getCompoundImageTransformer(RenderingQuality renderingQuality) {
        // Built anew on each call from the pipeline's operations list and the requested quality.
        return new CompoundImageOperationTransformer(mPipeline.getOperationsList(), renderingQuality);
    }

    private void fireThumbnailCacheUpdated() {
        // Notifies over a copy, so listeners may register others during the callback.
        for (PageThumbnailModelListener modelListener : Lists.newArrayList(mUpdateListeners)) {
            modelListener.thumbnailCacheUpdated(getOriginalCachedThumbnail());
        }
    }

    /**
     * Package-private, so code in this package can re-broadcast pipelineChanged without the
     * pipeline changing.
     */
    final void refresh() {
        for (PageThumbnailModelListener modelListener : Lists.newArrayList(mUpdateListeners)) {
            modelListener.pipelineChanged();
        }
    }

    private ImageOperationPipelineListener createPipelineListener() {
        return new ImageOperationPipelineListener() {

            @Override
            public void pipelineChanged() {
                refresh();
            }
        };
    }
}
