/*
 * Single-method contract that picks the workflow state, with its icon and description, shown for a
 * worklist item.
 */
package com.syrobex.twl.transcriptionlist.table.icon;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;

public interface WorkflowTranscriptionStateProducer {
    public WorkflowTranscriptionState<?> findState(TranscriptionistWorklistItem worklistItem);

}
