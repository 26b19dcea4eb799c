/*
 * Delivers the closing metadata gathered for one workflow item together with the closing
 * intention. All three values are required; the list may mix ClosingMetadata subtypes and is
 * compared by its elements rather than as an ordered list.
 */
package com.syrobex.rwl.workflow.mediator.events.outgoing;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities.ClosingIntention;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;

public class MediatorClosingMetadataReadyForViewerEvent {

	private final UniversalWorkflowItemId mItemId;
	private final List<ClosingMetadata> mMetadata; // May hold metadata of any ClosingMetadata subtype
	private final ClosingIntention mIntention;

	public MediatorClosingMetadataReadyForViewerEvent(UniversalWorkflowItemId itemId, ClosingIntention intention, List<ClosingMetadata> metadata) {
		mItemId = Objects.requireNonNull(itemId);
		mIntention = Objects.requireNonNull(intention);
		// The list reference is kept as given, not copied, so later changes to the caller's list
		// show through getMetadata and affect equality.
		mMetadata = Objects.requireNonNull(metadata);
	}

	public UniversalWorkflowItemId getItemId() {
		return mItemId;
	}
	
	public ClosingIntention getIntention() {
		return mIntention;
	}
	
	public List<ClosingMetadata> getMetadata() {
		return mMetadata;
	}
	
	@Override
	public String toString() {
		return "MediatorClosingMetadataReadyForViewerEvent [mItemId=" + mItemId + ", mMetadata=" + mMetadata
				+ ", mIntention=" + mIntention + "]";
	}

	/**
	 * Metadata is compared with containsAll, so order and duplicates are ignored. This list must
	 * hold every element of the other's, and the reverse.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof MediatorClosingMetadataReadyForViewerEvent)) {
			return false;
		}
		MediatorClosingMetadataReadyForViewerEvent rhs = (MediatorClosingMetadataReadyForViewerEvent) obj;
		return Objects.equals(mItemId, rhs.mItemId) && Objects.equals(mIntention, rhs.mIntention)
				&& mMetadata.containsAll(rhs.mMetadata) && rhs.mMetadata.containsAll(mMetadata);
	}

	/**
	 * The hash builds a HashSet of the metadata so that it agrees with equals: for example, the
	 * lists [a, b, a] and [b, a] both give the set {a, b}, and so the same hash. A new set is
	 * built on every call.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(mItemId, mIntention, new HashSet<>(mMetadata));
	}
}
