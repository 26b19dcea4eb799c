/*
 * Placeholder WorkflowDictationControl whose every method only logs a warning naming the call and
 * the affected item, and takes no other action. The message says the call arrived before the
 * dictation control was attached to the dictation system.
 */
package com.syrobex.worklist.workflow;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadataRequest;
import com.syrobex.lib.logging.PrefixLogger;

public class EmptyWorkflowDictationControl implements WorkflowDictationControl {

    /**
     * Prefixes each warning with this class's simple name.
     */
    private final PrefixLogger mLogger = PrefixLogger.createWithSimpleName(this);

    @Override
    public void dictationCompleted(UniversalWorkflowItemId loadedItemId) {
        printWarning("dictationCompleted", loadedItemId);
    }

    @Override
    public void dictationOpened(UniversalWorkflowItemId loadedItemId, OrderClosingTabListener closingTabListener) {
        printWarning("dictationOpened", loadedItemId);
    }

    @Override
    public void triggerClosing(ClosingMetadataRequest request) {
        // The item id is read from the request here and from the event in the acknowledge methods,
        // so a null argument throws NullPointerException before anything is logged.
        printWarning("triggerClosing", request.getUniversalItemId());
    }

    @Override
    public void acknowledgeOpenOrder(OrderEvent request) {
        printWarning("acknowledgeOpenOrder", request.getLoadedItemId());
    }

    @Override
    public void acknowledgeParkOrder(OrderEvent request, FlagEventResult result) {
        printWarning("acknowledgeParkOrder", request.getLoadedItemId());
    }

    @Override
    public void acknowledgeCloseOrder(OrderEvent request) {
        printWarning("acknowledgeCloseOrder", request.getLoadedItemId());
    }

    @Override
    public void openNextOrder() {
        // No item applies, so the logged message reads item [null].
        printWarning("openNextOrder()", null);
    }

    private void printWarning(String api, UniversalWorkflowItemId loadedItemId) {
        mLogger.printWarning("Running " + api + " on item [" + loadedItemId
                + "] before the dictation control was attached to the dictation system.");
    }
}
