/*
 * Declares callbacks for events on an open transcription item, from backgrounding and refreshing
 * to closing.
 */
package com.syrobex.twl.workflow.mediator;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;

import java.util.List;

public interface TranscriptionWorkflowListener
{
    /**
     * Returns the closing metadata gathered when a close is confirmed.
     */
    List<ClosingMetadata> confirmItemClosing();

    void itemBackgrounded();

    void itemRefreshed(TranscriptionistWorklistItem item);

    void closed();

    void markedAsCurrent();

    void toFront();
}
