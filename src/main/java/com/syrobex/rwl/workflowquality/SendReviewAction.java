/*
 * Send button of the review form: logs the order and saves the review through the panel.
 */
package com.syrobex.rwl.workflowquality;

import com.syrobex.datamodels.workflowquality.PeerReviewType;
import com.syrobex.lib.logging.DebugUtilities;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SendReviewAction extends AbstractAction {

    final PeerReviewPanel panel;

    /*package*/ SendReviewAction(final PeerReviewPanel owner, final String name) {
        super(name);
        panel = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        DebugUtilities.printTrace("User submitted new peer review for " + panel.mReviewedOrder);
        // The type is read before saving, so an assigned review closes the patient record once the
        // save succeeds even if the model changes meanwhile.
        boolean shouldClose = panel.getPeerReviewType() == PeerReviewType.ASSIGNED;
        panel.saveReview().onSuccess(new SendReviewSuccessHandler(this, shouldClose));
    }
}
