/*
 * Holds an optional prior peer review candidate. A null candidate and the no-argument constructor
 * both give Optional.absent, so these constructors never leave the field null.
 */
package com.syrobex.workflowqualityservice.lib;

import com.google.common.base.Optional;
import com.syrobex.datamodels.workflowquality.PeerReviewCandidate;

public class PeerReviewPriorResult {

	private final Optional<PeerReviewCandidate> mPeerReviewPrior;

	@SuppressWarnings("unused")
	public PeerReviewPriorResult() {
		this(Optional.absent());
	}

	@SuppressWarnings("WeakerAccess")
	public PeerReviewPriorResult(PeerReviewCandidate peerReviewPrior) {
		this(Optional.fromNullable(peerReviewPrior));
	}

	private PeerReviewPriorResult(Optional<PeerReviewCandidate> peerReviewPrior) {
		mPeerReviewPrior = peerReviewPrior;
	}

	public Optional<PeerReviewCandidate> getPeerReviewPrior() {
		return mPeerReviewPrior;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		PeerReviewPriorResult that = (PeerReviewPriorResult)o;
		// Compares the wrapped Optionals, so two results with no prior are equal, as are two that
		// wrap equal candidates.
		return !(mPeerReviewPrior != null ?
				!mPeerReviewPrior.equals(that.mPeerReviewPrior) :
				that.mPeerReviewPrior != null);

	}

	@Override
	public int hashCode() {
		// Hashes the same Optional that equals compares, which keeps the two consistent.
		return mPeerReviewPrior != null ? mPeerReviewPrior.hashCode() : 0;
	}

	@Override
	public String toString() {
		return "PeerReviewPriorResult{" +
				"mPeerReviewPrior=" + mPeerReviewPrior + '}';
	}
}
