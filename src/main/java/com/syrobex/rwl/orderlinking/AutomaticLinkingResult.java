/*
 * Holds the outcome of automatic linking in one of two exclusive forms. One form is orders that
 * are already linked, by id. The other is candidate orders together with a list of predefined
 * linked groups. The static factories pick the form, and the constructor rejects results that are
 * empty or mix both forms. Callers should check linkedOrdersFound or candidateLinkedOrdersFound
 * first, because the getters of the other form return null.
 */
package com.syrobex.rwl.orderlinking;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklistcommon.LinkedOrders;
import com.syrobex.worklist.integration.OrderId;

public class AutomaticLinkingResult {

	private final LinkedOrders<OrderId> mAutomaticallyLinkedOrders;
	private final LinkedOrders<WorklistOrder> mCandidateLinkedOrders;
	private final ImmutableList<LinkedOrders<OrderId>> mPredefinedLinkedOrders;

	/**
	 * Used when a linked group already exists; the candidate and predefined fields stay null.
	 */
	static AutomaticLinkingResult createExistingLinkedOrdersResult(LinkedOrders<OrderId> inLinkedOrders) {
		return new AutomaticLinkingResult(inLinkedOrders);
	}

	/**
	 * The predefined list is stored as given and is not checked, so it may be empty or null.
	 */
	static AutomaticLinkingResult createCandidateOrdersResult(LinkedOrders<WorklistOrder> inCandidateOrders,
			ImmutableList<LinkedOrders<OrderId>> inPredefinedLinkedOrders) {
		return new AutomaticLinkingResult(null, inCandidateOrders, inPredefinedLinkedOrders);
	}

	private AutomaticLinkingResult(LinkedOrders<OrderId> inAutomaticallyLinkedOrders) {
		this(inAutomaticallyLinkedOrders, null, null);
	}

	private AutomaticLinkingResult(LinkedOrders<OrderId> inAutomaticallyLinkedOrders,
			LinkedOrders<WorklistOrder> inCandidateLinkedOrders, ImmutableList<LinkedOrders<OrderId>> inPredefinedLinkedOrders) {
		mAutomaticallyLinkedOrders = inAutomaticallyLinkedOrders;
		mCandidateLinkedOrders = inCandidateLinkedOrders;
		mPredefinedLinkedOrders = inPredefinedLinkedOrders;
		// For example, passing an empty LinkedOrders to createExistingLinkedOrdersResult leaves
		// both checks false and throws here.
		if (!linkedOrdersFound() && !candidateLinkedOrdersFound()) {
			throw new IllegalStateException("No result !"); //$NON-NLS-1$
		}
		// The factories always pass null for one of the two forms, so only the private
		// three-argument constructor could reach this case.
		if (linkedOrdersFound() && candidateLinkedOrdersFound()) {
			throw new IllegalStateException("Result should be only be of one type"); //$NON-NLS-1$
		}
	}

	public boolean linkedOrdersFound() {
		// A null group and a group with no orders both count as not found.
		return mAutomaticallyLinkedOrders != null && !mAutomaticallyLinkedOrders.getAllOrders().isEmpty();
	}

	public boolean candidateLinkedOrdersFound() {
		return mCandidateLinkedOrders != null && !mCandidateLinkedOrders.getAllOrders().isEmpty();
	}

	public LinkedOrders<OrderId> getAutomaticallyLinkedOrders() {
		return mAutomaticallyLinkedOrders;
	}

	public LinkedOrders<WorklistOrder> getCandidateLinkedOrders() {
		return mCandidateLinkedOrders;
	}

	public ImmutableList<LinkedOrders<OrderId>> getPredefinedLinkedOrders() {
		return mPredefinedLinkedOrders;
	}

}
