/*
 * Closes the patient record after a successful send when told to at construction, which
 * SendReviewAction does for assigned reviews; otherwise does nothing.
 */
package com.syrobex.rwl.workflowquality;

import com.syrobex.datamodels.workflowquality.PeerReview;
import com.syrobex.tools.lib.concurrent.task.TaskResultHandler;

class SendReviewSuccessHandler implements TaskResultHandler<PeerReview> {

    private final boolean shouldClose;
    private final SendReviewAction sendAction;

    /*package*/ SendReviewSuccessHandler(final SendReviewAction action, final boolean closing) {
        sendAction = action;
        shouldClose = closing;
    }

    @Override
    public void handle(final PeerReview peerReview) {
        if (shouldClose) {
            sendAction.panel.mPatientRecordCloser.closePatientRecord();
        }
    }
}
