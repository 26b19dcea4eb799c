/*
 * Swing action behind the send-report button and its Ctrl+S shortcut. It holds everything the
 * static TranscriptionPanelBuilder.sendReport needs and forwards all of it unchanged when
 * triggered. It starts disabled. The builder then subscribes setEnabled to a can-send observable,
 * so the editor's state decides when the action can fire.
 */
package com.syrobex.twl.workflow.transcription;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistItemId;
import com.syrobex.twl.totranscribe.nextitemcommand.NextItemCommand;
import com.syrobex.twl.workflow.mediator.TranscriptionControl;
import com.syrobex.twl.workflow.mediator.UniversalTranscriptionItemId;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Optional;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

final class SendReportAction extends AbstractAction {
    final UniversalTranscriptionItemId uiid;
    final TranscriptionistItemId itemId;
    final ReportSender reportSender;
    final TranscriptionControl transcriptionControl;
    final Optional<NextItemCommand> nextItemCommand;
    final Window parent;

    SendReportAction(String name, UniversalTranscriptionItemId uiid, TranscriptionistItemId itemId,
            ReportSender reportSender, TranscriptionControl transcriptionControl,
            Optional<NextItemCommand> nextItemCommand, Window parent) {
        super(name);
        this.uiid = uiid;
        this.itemId = itemId;
        this.reportSender = reportSender;
        this.transcriptionControl = transcriptionControl;
        this.nextItemCommand = nextItemCommand;
        this.parent = parent;
        // These raw keys are the string values of Action.ACTION_COMMAND_KEY and
        // Action.ACCELERATOR_KEY.
        putValue("ActionCommandKey", TranscriptionPanelBuilder.SEND_REPORT + " command");
        putValue(Action.SHORT_DESCRIPTION, TranscriptionPanelBuilder.SEND_REPORT);
        putValue("AcceleratorKey", KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_DOWN_MASK));
        // Stays disabled until the subscribed can-send observable first emits true.
        setEnabled(false);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        TranscriptionPanelBuilder.sendReport(uiid, itemId, reportSender, transcriptionControl, nextItemCommand, parent);
    }
}
