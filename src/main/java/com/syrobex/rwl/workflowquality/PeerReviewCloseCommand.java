/*
 * Lets the record-closing flow resolve an unsent but complete peer review: save submits it through
 * the panel, discard drops the entries and shows the new-review button again, and cancel does
 * nothing. The panel creates it in getClosingMetadata only when the form can be sent.
 */
package com.syrobex.rwl.workflowquality;

import com.syrobex.lib.desktoputilities.workflow.CloseCommand;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.workflow.mediator.actors.WorkflowActorUtils;
import com.syrobex.rwl.workflowquality.PeerReviewPanel.PanelState;

class PeerReviewCloseCommand implements CloseCommand {

    private final PeerReviewPanel panel;

    /*package*/ PeerReviewCloseCommand(final PeerReviewPanel owner) {
        panel = owner;
    }

    @Override
    public void save() {
        DebugUtilities.printTrace("Saving peer review through CloseCommand for accession " + panel.mReviewedOrder.getAccessionNumber());
        // Unlike SendReviewAction, nothing is attached here to close the patient record after a
        // successful save.
        panel.saveReview();
    }

    @Override
    public void discard() {
        DebugUtilities.printTrace("Discarding peer review through CloseCommand for accession " +
                panel.mReviewedOrder.getAccessionNumber());
        // Runs on the event dispatch thread, now or later, because updateState calls
        // ensureEventDispatcherThread before touching Swing components.
        WorkflowActorUtils.invokeNowOrLaterOnEdt(() -> {
            panel.resetUI();
            panel.updateState(PanelState.SHOW_NEW_REVIEW_BUTTON_STATE);
        });
    }

    @Override
    public void cancel() {

    }
}
