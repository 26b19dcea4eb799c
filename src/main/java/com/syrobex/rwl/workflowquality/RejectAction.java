/*
 * Reject button on the retrospective panel: logs the order's accession number and asks the panel
 * to reject the review, whose outcome goes to PeerReviewRejectHandler or to the error handler.
 */
package com.syrobex.rwl.workflowquality;

import com.syrobex.lib.logging.DebugUtilities;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RejectAction extends AbstractAction {

    private final PeerReviewPanel panel;

    /*package*/ RejectAction(final PeerReviewPanel owner, final String name) {
        super(name);
        panel = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        DebugUtilities.printTrace("User Clicked Reject button for Peer Review acc# " +
                panel.mReviewedOrder.getAccessionNumber());
        panel.rejectPeerReview();
    }
}
