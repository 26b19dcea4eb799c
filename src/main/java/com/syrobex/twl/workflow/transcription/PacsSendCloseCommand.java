/*
 * Close command whose save sends the held item's report to PACS through the report sender, with
 * the stored window as the parent. Discard and cancel do nothing. The builder gives it the same
 * sender and item id as the panel's send button, so saving on close and pressing send reach the
 * same PACS call.
 */
package com.syrobex.twl.workflow.transcription;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistItemId;
import com.syrobex.lib.desktoputilities.workflow.CloseCommand;

import java.awt.Window;

final class PacsSendCloseCommand implements CloseCommand {
    final ReportSender reportSender;
    final Window parent;
    final TranscriptionistItemId itemId;

    PacsSendCloseCommand(ReportSender reportSender, Window parent, TranscriptionistItemId itemId) {
        this.reportSender = reportSender;
        this.parent = parent;
        this.itemId = itemId;
    }

    @Override
    public void save() {
        reportSender.sendToPacs(parent, itemId);
    }

    @Override
    public void discard() {}

    @Override
    public void cancel() {}
}
