/*
 * Immutable message carrying the requesting actor, a workflow item id and a closing intention, all
 * three required to be non-null. Equality and hashing use only the item id and intention, so
 * requests from different actors for the same item and intention compare equal.
 */
package com.syrobex.rwl.workflow.mediator.events.incoming;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities.ClosingIntention;
import com.syrobex.tools.lib.concurrent.actor.ActorRef;

import java.util.Objects;

public class ViewerGatherClosingMetadataEvent {

	/**
	 * Excluded from equals, hashCode and toString, so the source actor affects none of them.
	 */
	private final ActorRef mSourceActor;
	private final UniversalWorkflowItemId mItemId;
	private final ClosingIntention mIntention;

	public ViewerGatherClosingMetadataEvent(ActorRef sourceActor, UniversalWorkflowItemId itemId, ClosingIntention intention) {
		mSourceActor = Objects.requireNonNull(sourceActor);
		mItemId = Objects.requireNonNull(itemId);
		mIntention = Objects.requireNonNull(intention);
	}

	public ActorRef getSourceActor() {
		return mSourceActor;
	}
	
	public UniversalWorkflowItemId getItemId() {
		return mItemId;
	}

	public ClosingIntention getIntention() {
		return mIntention;
	}

	@Override
	public String toString() {
		// The label printed here is the class name without its Event suffix.
		return "ViewerGatherClosingMetadata [mItemId=" + mItemId + ", mIntention=" + mIntention + "]";
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ViewerGatherClosingMetadataEvent)) {
			return false;
		}		
		ViewerGatherClosingMetadataEvent other = (ViewerGatherClosingMetadataEvent) obj;
		return Objects.equals(mItemId, other.mItemId) && Objects.equals(mIntention, other.mIntention);
	}

	@Override
	public int hashCode() {
		return Objects.hash(mItemId, mIntention);
	}
}
