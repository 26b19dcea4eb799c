/*
 * Item finisher that sends the report to PACS and then, if a next-item command was given, queues a
 * move to the next item on the Swing event thread. The send result is returned unchanged. The move
 * is queued whether the send returned true or false.
 */
package com.syrobex.twl.workflow.transcription;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistItemId;
import com.syrobex.twl.totranscribe.nextitemcommand.NextItemCommand;
import com.syrobex.twl.workflow.mediator.TranscriptionControl.ItemFinisher;

import java.awt.Window;
import java.util.Optional;

import javax.swing.SwingUtilities;

final class SendReportItemFinisher implements ItemFinisher {
    final ReportSender reportSender;
    final Window parent;
    final TranscriptionistItemId itemId;
    final Optional<NextItemCommand> nextItemCommand;

    SendReportItemFinisher(ReportSender reportSender, Window parent, TranscriptionistItemId itemId,
            Optional<NextItemCommand> nextItemCommand) {
        this.reportSender = reportSender;
        this.parent = parent;
        this.itemId = itemId;
        this.nextItemCommand = nextItemCommand;
    }

    @Override
    public boolean finish() {
        boolean sentToPacs = reportSender.sendToPacs(parent, itemId);
        if (nextItemCommand.isPresent()) {
            // invokeLater defers the move to a later event on the Swing queue instead of running
            // it inside finish.
            SwingUtilities.invokeLater(() -> nextItemCommand.get().nextItem());
        }
        return sentToPacs;
    }
}
