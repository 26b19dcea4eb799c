/*
 * Asks for closing metadata to be gathered for one workflow item with a given closing intention
 * and, optionally, a closing context. The two-argument constructor fills in an empty context, so
 * every instance holds a non-null Optional that callers test rather than null-check.
 */
package com.syrobex.rwl.workflow.mediator.events.outgoing;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities.ClosingIntention;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata.ClosingContext;

import java.util.Objects;
import java.util.Optional;

public class MediatorGatherClosingMetadata {

	private final UniversalWorkflowItemId mItemId;
	private final ClosingIntention mClosingIntention;
	private final Optional<ClosingContext> mContext;

	/**
	 * Delegates with Optional.empty(), so an event built this way equals one built with an
	 * explicit empty context.
	 */
	public MediatorGatherClosingMetadata(UniversalWorkflowItemId itemId, ClosingIntention closingIntention) {
		this(itemId, closingIntention, Optional.empty());
	}

	public MediatorGatherClosingMetadata(UniversalWorkflowItemId itemId, ClosingIntention closingIntention, Optional<ClosingContext> context) {
		mItemId = Objects.requireNonNull(itemId);
		mClosingIntention = Objects.requireNonNull(closingIntention);
		mContext = Objects.requireNonNull(context);
	}

	public UniversalWorkflowItemId getItemId() {
		return mItemId;
	}

	public ClosingIntention getClosingIntention() {
		return mClosingIntention;
	}

	public Optional<ClosingContext> getContext() {
		return mContext;
	}

	@Override
	public String toString() {
		return "MediatorGatherClosingMetadata [mItemId=" + mItemId + ", mClosingIntention=" + mClosingIntention
				+ ", mContext=" + mContext + "]";
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof MediatorGatherClosingMetadata)) {
			return false;
		}
		MediatorGatherClosingMetadata rhs = (MediatorGatherClosingMetadata) obj;
		return Objects.equals(mItemId, rhs.mItemId) && Objects.equals(mClosingIntention, rhs.mClosingIntention)
				&& Objects.equals(mContext, rhs.mContext);
	}

	/**
	 * The hash uses only the item id, a subset of the fields that equals checks, so equal events
	 * always share a hash, while events for the same item with a different intention or context
	 * collide.
	 */
	@Override
	public int hashCode() {
		return Objects.hashCode(mItemId);
	}
}
