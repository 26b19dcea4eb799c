package com.syrobex.twl.workflow.transcription;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistItemId;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionEditServices1;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistWorkflowServices1;
import com.syrobex.twl.transcriptionlist.TranscriptionListPanelUtils.TranscriptionistLookup;

import java.awt.Window;

/**
 * Represents an object that can transfer a report to a PACS.
 */
public interface ReportSender {
    /**
     * Attempts to transfer the report to a PACS.
     *
     * @param ownerWindow The parent window.
     * @param id          The worklist id (should match the id behind the report being sent).
     *
     * @return true if the transfer was successful, false otherwise.
     */
    boolean sendToPacs(Window ownerWindow, TranscriptionistItemId id);

    /**
     * Creates a report sender that transfers the editor's transcription to a PACS through the transcriptionist
     * workflow service.
     *
     * @param transcriptionistWorkflowService The transcriptionist workflow service used for the transfer.
     * @param transcriptionEditor             The editor holding the report.
     *
     * @return The resulting report sender.
     */
    static ReportSender createTranscriptionReportSender(
            TranscriptionistWorkflowServices1 transcriptionistWorkflowService, DefaultTranscriptionEditor transcriptionEditor) {
        // This sender sends the editor's current report through the workflow service.
        return new TranscriptionReportSender(transcriptionistWorkflowService, transcriptionEditor);
    }

    /**
     * Creates a report sender that transfers an edited report to a PACS through the transcription edit service.
     *
     * @param transcriptionEditService The transcription edit service used to transfer the report.
     * @param editor                   The editor holding the report.
     *
     * @return The resulting report sender.
     */
    static ReportSender createTranscriptionEditReportSender(
            TranscriptionEditServices1 transcriptionEditService, DefaultTranscriptionEditor editor,
            TranscriptionistLookup transcriptionistLookup) {
        // The constructor takes the lookup before the editor, unlike this factory's parameter
        // order.
        return new TranscriptionEditReportSender(transcriptionEditService, transcriptionistLookup, editor);
    }
}
