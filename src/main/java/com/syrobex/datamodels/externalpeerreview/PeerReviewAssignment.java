/*
 * Immutable holder of one accession number, stored as given with no check. A null passed in is
 * what getPriorAccessionNumber returns.
 */
package com.syrobex.datamodels.externalpeerreview;

/**
 * The prior study that the external peer review service asks the reader to review, by accession
 * number; null when there is none.
 */
public class PeerReviewAssignment {
    private final String mPriorAccessionNumber;

    public PeerReviewAssignment(String priorAccessionNumber) {
        mPriorAccessionNumber = priorAccessionNumber;
    }

    public String getPriorAccessionNumber() {
        return mPriorAccessionNumber;
    }
}
