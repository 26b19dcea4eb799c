/*
 * Forwards every retrospective model change to the panel, which attaches a review-now listener if
 * needed and refreshes its button state.
 */
package com.syrobex.rwl.workflowquality;

class RetrospectiveModelChangeListener implements RetrospectivePeerReviewModel.RetrospectivePeerReviewModelListener {

    private final PeerReviewPanel panel;

    /*package*/ RetrospectiveModelChangeListener(final PeerReviewPanel owner) {
        panel = owner;
    }

    @Override
    public void modelChanged() {
        panel.handleRequiredPeerReviewModelChange();
    }
}
