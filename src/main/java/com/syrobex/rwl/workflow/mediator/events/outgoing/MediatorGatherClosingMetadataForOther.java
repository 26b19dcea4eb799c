/*
 * Asks for closing metadata on one workflow item on behalf of another actor, keeping that source
 * actor alongside the request. Source actor, item id and intention are all required and all count
 * toward equality.
 */
package com.syrobex.rwl.workflow.mediator.events.outgoing;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities.ClosingIntention;
import com.syrobex.tools.lib.concurrent.actor.ActorRef;

import java.util.Objects;

public class MediatorGatherClosingMetadataForOther {

	private final ActorRef mSourceActor;
	private final UniversalWorkflowItemId mItemId;
	private final ClosingIntention mClosingIntention;

	public MediatorGatherClosingMetadataForOther(ActorRef sourceActor, UniversalWorkflowItemId itemId, ClosingIntention closingIntention) {
		mSourceActor = Objects.requireNonNull(sourceActor);
		mItemId = Objects.requireNonNull(itemId);
		mClosingIntention = Objects.requireNonNull(closingIntention);
	}

	public ActorRef getSourceActor() {
		return mSourceActor;
	}

	public UniversalWorkflowItemId getItemId() {
		return mItemId;
	}

	public ClosingIntention getClosingIntention() {
		return mClosingIntention;
	}

	@Override
	public String toString() {
		return "MediatorGatherClosingMetadataForOther [mSourceActor=" + mSourceActor + ", mItemId=" + mItemId
				+ ", mClosingIntention=" + mClosingIntention + "]";
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof MediatorGatherClosingMetadataForOther)) {
			return false;
		}
		MediatorGatherClosingMetadataForOther rhs = (MediatorGatherClosingMetadataForOther) obj;
		return Objects.equals(this.mSourceActor, rhs.mSourceActor) && Objects.equals(this.mItemId, rhs.mItemId) && Objects.equals(this.mClosingIntention, rhs.mClosingIntention);
	}

	/**
	 * The hash leaves out the intention. That stays consistent with equals, since equal events
	 * share actor and id, but requests that differ only in intention fall into the same bucket.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(mSourceActor, mItemId);
	}
}
