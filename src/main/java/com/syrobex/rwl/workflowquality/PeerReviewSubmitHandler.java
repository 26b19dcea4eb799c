/*
 * After a review is accepted, logs its id, reviewer, date and type, clears the form, marks the
 * order as having a review, returns to the button state and then clears retrospective state.
 */
package com.syrobex.rwl.workflowquality;

import com.syrobex.datamodels.workflowquality.PeerReview;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.workflowquality.PeerReviewPanel.PanelState;
import com.syrobex.rwl.workflowquality.PeerReviewPanel.PeerReviewExistenceStatus;
import com.syrobex.tools.lib.concurrent.task.TaskResultHandler;

class PeerReviewSubmitHandler implements TaskResultHandler<PeerReview> {

    private final PeerReviewPanel panel;

    /*package*/ PeerReviewSubmitHandler(final PeerReviewPanel owner) {
        panel = owner;
    }

    @Override
    public void handle(final PeerReview peerReview) {
        final String message = "Successfully submitted peer review: id = [%s], reviewer = [%s], reviewedOn = [%s], type = [%s]";
        DebugUtilities.printTrace(String.format(message, peerReview.getId(), peerReview.getReviewer().getName(),
                peerReview.getReviewDate(), peerReview.getType()));
        panel.resetUI();
        // The label is set directly rather than by running the existence check again.
        panel.mExistenceStatusLabel.setText(PeerReviewExistenceStatus.EXISTING_REVIEW.getLabel());
        panel.updateState(PanelState.SHOW_NEW_REVIEW_BUTTON_STATE);
        // Clears the retrospective model only if this order is retrospective.
        panel.markReviewDone();
    }
}
