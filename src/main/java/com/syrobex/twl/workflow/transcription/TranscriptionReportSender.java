/*
 * Sends the editor's current report to a PACS through the transcriptionist workflow service. It
 * creates a user prompt bound to the owner window and delegates to
 * TranscriptionTransfer.sendTranscriptionToPacs.
 */
package com.syrobex.twl.workflow.transcription;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistItemId;
import com.syrobex.lib.desktoputilities.util.ui.SwingUserPromptInterface;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistWorkflowServices1;

import java.awt.Window;

final class TranscriptionReportSender implements ReportSender {
    final TranscriptionistWorkflowServices1 transcriptionistWorkflowService;
    final DefaultTranscriptionEditor editor;

    TranscriptionReportSender(final TranscriptionistWorkflowServices1 transcriptionistWorkflowService,
            final DefaultTranscriptionEditor editor) {
        this.transcriptionistWorkflowService = transcriptionistWorkflowService;
        this.editor = editor;
    }

    @Override
    public boolean sendToPacs(Window ownerWindow, TranscriptionistItemId id) {
        SwingUserPromptInterface prompt = new SwingUserPromptInterface(ownerWindow);
        // The editor's report is read at send time, and the transfer's boolean result is returned
        // as is.
        return TranscriptionTransfer.sendTranscriptionToPacs(ownerWindow, transcriptionistWorkflowService, id,
                editor.getReport(), prompt);
    }
}
