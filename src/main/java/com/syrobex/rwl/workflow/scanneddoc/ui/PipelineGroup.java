/*
 * Keeps one image operation pipeline per page model in a hash map keyed by the page. The bulk
 * operations (listener removal, adding an inversion, reset) apply the same change to every
 * registered pipeline.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

import com.google.common.collect.Maps;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentPageModel;
import com.syrobex.rwl.workflow.scanneddoc.ui.rendering.ImageOperationPipeline;
import com.syrobex.rwl.workflow.scanneddoc.ui.rendering.ImageOperationPipelineListener;
import com.syrobex.rwl.workflow.scanneddoc.ui.rendering.InvertImageOperation;

import java.util.Map;

public class PipelineGroup {

    /**
     * Lookups depend on the page model's equals and hashCode.
     */
    private final Map<ScannedDocumentPageModel, ImageOperationPipeline> mPipelines = Maps.newHashMap();

    public void createPipelineFor(ScannedDocumentPageModel pageModel) {
        // Creating a pipeline twice for the same page throws IllegalStateException, so each page
        // keeps exactly one pipeline.
        if (mPipelines.containsKey(pageModel)) {
            throw new IllegalStateException();
        }
        mPipelines.put(pageModel, new ImageOperationPipeline());
    }

    public void removePipelineListener(ImageOperationPipelineListener listener) {
        for (ImageOperationPipeline pipeline : mPipelines.values()) {
            pipeline.removeImageOperationPipelineListener(listener);
        }
    }

    public void addInvertOperation(InvertImageOperation invertOperation) {
        for (ImageOperationPipeline pipeline : mPipelines.values()) {
            pipeline.addInvert(invertOperation);
        }
    }

    public ImageOperationPipeline getPipeline(ScannedDocumentPageModel pageModel) {
        // Returns null for a page that has no pipeline.
        return mPipelines.get(pageModel);
    }

    public void reset() {
        for (ImageOperationPipeline pipeline : mPipelines.values()) {
            pipeline.reset();
        }
    }

}
