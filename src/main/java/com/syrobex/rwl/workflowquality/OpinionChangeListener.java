/*
 * Recomputes whether Send is enabled each time the selected opinion changes, because sending needs
 * an opinion and, for some opinions, a comment.
 */
package com.syrobex.rwl.workflowquality;

class OpinionChangeListener implements OpinionComponentListener {

    private final PeerReviewPanel panel;

    /*package*/ OpinionChangeListener(final PeerReviewPanel owner) {
        panel = owner;
    }

    @Override
    public void selectedOpinionChanged(final PeerReviewOptionModel opinion) {
        panel.updateSendButtonEnabled();
    }
}
