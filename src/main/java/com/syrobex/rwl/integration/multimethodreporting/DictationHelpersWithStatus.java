/*
 * Static helpers that run a dictation operation and, instead of throwing, mark the dictation as
 * failed when the operation goes wrong. Only the draft save is provided.
 */
package com.syrobex.rwl.integration.multimethodreporting;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.IvCommunicator;
import com.syrobex.rwl.integration.multimethodreporting.model.MultiModalReportingDictation;
import com.syrobex.rwl.multimethodreporting.MultiMethodDraftData;

/**
 * Dictation operations that record their outcome in the dictation's status.
 */
final class DictationHelpersWithStatus {

    /**
     * The constructor is private because the class holds only static methods and is never
     * instantiated.
     */
    private DictationHelpersWithStatus() {
    }

    /**
     * Saves the draft through the communicator. When the save fails, the failure is logged and the
     * dictation's status is set to failed, on the event dispatch thread.
     */
    static void saveDraftWithStatusAsFailed(IvCommunicator communicator, MultiModalReportingDictation dictation,
            MultiMethodDraftData data) {
        try {
            communicator.saveDraft(dictation.getUniversalItemId(), data);
        } catch (RuntimeException e) {
            // Only unchecked exceptions are caught. The failure is logged with the item id and is
            // not rethrown, so callers never see it.
            DebugUtilities.printException("Error while saving the draft of " + dictation.getUniversalItemId(), e);
            // The dictation's failed method is handed to the event queue utility rather than
            // called directly, which keeps the status change on the event thread even when this
            // runs on another thread.
            EventQueueUtilities.invokeNowOrLater(dictation::failed);
        }
    }
}
