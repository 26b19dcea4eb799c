/*
 * When a retrospective review is marked for immediate review, switches the panel to loading the
 * form.
 */
package com.syrobex.rwl.workflowquality;

import com.google.common.base.Preconditions;
import com.syrobex.rwl.workflowquality.PeerReviewPanel.PanelState;

class RetrospectiveReviewNowListener implements RetrospectivePeerReview.RetrospectivePeerReviewListener {

    private final PeerReviewPanel panel;

    /*package*/ RetrospectiveReviewNowListener(final PeerReviewPanel owner) {
        panel = owner;
    }

    @Override
    public void reviewNow() {
        // Throws IllegalStateException if the order is no longer retrospective when the signal
        // arrives.
        Preconditions.checkState(panel.isRetrospectiveReview());
        panel.updateState(PanelState.SHOW_LOADING_REVIEW_FORM_STATE);
    }
}
