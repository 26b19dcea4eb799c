/*
 * Listener that receives the option model when the selected opinion changes.
 */
package com.syrobex.rwl.workflowquality;

public interface OpinionComponentListener {
    void selectedOpinionChanged(final PeerReviewOptionModel peerReviewOptionModel);
}
