/*
 * Polls the preview provider until it returns a list, the task is cancelled, or two minutes pass.
 */
package com.syrobex.rwl.multimethodreporting.template.ui;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.multimethodreporting.MultiMethodTemplatePreview;
import com.syrobex.rwl.multimethodreporting.template.ReportTemplatePreviewProvider;
import com.syrobex.tools.lib.concurrent.CancellableCallable;

import java.util.List;

final class TemplatePreviewCallable implements CancellableCallable<List<MultiMethodTemplatePreview>> {
    final ReportTemplatePreviewProvider previewProvider;
    boolean mCancelled;

    TemplatePreviewCallable(final ReportTemplatePreviewProvider multiMethodProvider) {
        previewProvider = multiMethodProvider;
        mCancelled = false;
    }

    @Override
    public List<MultiMethodTemplatePreview> call() throws Exception {
        List<MultiMethodTemplatePreview> templatePreviews = null;
        int RETRY_DELAY = 2000;
        long MAX_WAIT_TIME = 1000 * 120;
        long startTime = System.currentTimeMillis();
        templatePreviews = previewProvider.getTemplatePreviews();
        // After a null first answer, the provider is asked again every 2000 ms. If it never
        // answers, calls happen near 0, 2, 4 and so on up to 120 seconds, and the check after that
        // last call throws TemplateRetrievalTimeoutException, about 61 calls in all. If the task
        // is cancelled first, the loop ends and null is returned.
        while (templatePreviews == null && !mCancelled) {
            if (System.currentTimeMillis() - startTime >= MAX_WAIT_TIME) {
                throw new TemplateRetrievalTimeoutException();
            }
            DebugUtilities.printDebug("Templates have not been retrieved from MModal servers yet, will retry in 2 seconds");
            Thread.sleep(RETRY_DELAY);
            templatePreviews = previewProvider.getTemplatePreviews();
        }
        return templatePreviews;
    }

    @Override
    public void cancel() {
        DebugUtilities.printTrace("Cancelling template retrieval.");
        mCancelled = true;
    }
}
