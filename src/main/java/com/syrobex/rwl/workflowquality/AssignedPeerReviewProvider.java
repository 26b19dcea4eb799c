/*
 * Looks up the assigned peer review for an accession number, returning absent when there is none.
 * EMPTY_PROVIDER is a shared implementation that never finds one.
 */
package com.syrobex.rwl.workflowquality;

import com.google.common.base.Optional;
import com.syrobex.workflowqualityservice.lib.AssignedPeerReview;

public interface AssignedPeerReviewProvider {
    public final static AssignedPeerReviewProvider EMPTY_PROVIDER = new AssignedPeerReviewProvider() {

        @Override
        public Optional<AssignedPeerReview> get(String accessionNumber) {
            return Optional.absent();
        }
    };

    Optional<AssignedPeerReview> get(String accessionNumber);
}
