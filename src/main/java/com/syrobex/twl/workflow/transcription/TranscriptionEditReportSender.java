/*
 * Sends an edited report to a PACS through the transcription edit service. At send time, the
 * report is built from the report section version in the editor's original data and the editor's
 * current report text. Together with the owner window, a user prompt and the transcriptionist
 * lookup, it is passed to TranscriptionTransfer.sendEditedReportToPacs.
 */
package com.syrobex.twl.workflow.transcription;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistItemId;
import com.syrobex.lib.desktoputilities.util.ui.SwingUserPromptInterface;
import com.syrobex.transcriptionistworklistservice.lib.TranscribedReportSectionToEdit;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionEditServices1;
import com.syrobex.twl.transcriptionlist.TranscriptionListPanelUtils.TranscriptionistLookup;
import com.syrobex.twl.workflow.transcription.TranscriptionEditDataFetcher.TranscriptionEditData;

import java.awt.Window;

final class TranscriptionEditReportSender implements ReportSender {
    final TranscriptionEditServices1 transcriptionEditService;
    final TranscriptionistLookup transcriptionistLookup;
    final DefaultTranscriptionEditor editor;

    TranscriptionEditReportSender(final TranscriptionEditServices1 transcriptionEditService,
            final TranscriptionistLookup transcriptionistLookup, final DefaultTranscriptionEditor editor) {
        this.transcriptionEditService = transcriptionEditService;
        this.transcriptionistLookup = transcriptionistLookup;
        this.editor = editor;
    }

    @Override
    public boolean sendToPacs(Window ownerWindow, TranscriptionistItemId id) {
        SwingUserPromptInterface prompt = new SwingUserPromptInterface(ownerWindow);
        // The report is built at send time, so the text the editor holds at that moment is what
        // gets sent; the boolean result is returned unchanged.
        return TranscriptionTransfer.sendEditedReportToPacs(ownerWindow, transcriptionEditService, id, getReportToSend(),
                transcriptionistLookup, prompt);
    }

    private TranscribedReportSectionToEdit getReportToSend() {
        // The editor's original data must be a TranscriptionEditData, otherwise this cast throws
        // ClassCastException.
        TranscriptionEditData originalData = (TranscriptionEditData) editor.getOriginalData();
        // The section version comes from the data loaded into the editor, while the text is the
        // current edited report.
        return new TranscribedReportSectionToEdit(originalData.getReportSectionVersion(), editor.getReport().getReportText());
    }
}
