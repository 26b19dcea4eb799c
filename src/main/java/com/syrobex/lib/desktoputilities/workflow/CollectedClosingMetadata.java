/*
 * Pairs one workflow item id with the list of closing metadata gathered for it, as an immutable
 * holder with value equality over both fields.
 */
package com.syrobex.lib.desktoputilities.workflow;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.util.List;
import java.util.Objects;

/**
 * Holds a collection of closing metadata which represent the pending work on an unclosed order.
 */
public class CollectedClosingMetadata {
	private final UniversalWorkflowItemId mItemId;
	private final List<ClosingMetadata> mMetadata;

	public CollectedClosingMetadata(UniversalWorkflowItemId itemId, List<ClosingMetadata> metadata) {
		this.mItemId = Objects.requireNonNull(itemId);
		// Both arguments must be non-null; the list is stored as passed, so equals and hashCode
		// follow its current contents and element order.
		this.mMetadata = Objects.requireNonNull(metadata);
	}

	public UniversalWorkflowItemId getItemId() {
		return this.mItemId;
	}

	public List<ClosingMetadata> getMetadata() {
		return this.mMetadata;
	}

	@Override
	public String toString() {
		return "CollectedClosingMetadata [mItemId=" + this.mItemId + ", mMetadata=" + this.mMetadata + "]";
	}

	@Override
	public boolean equals(final Object other) {
		if (!(other instanceof CollectedClosingMetadata)) {
			return false;
		}
		CollectedClosingMetadata castOther = (CollectedClosingMetadata) other;
		return Objects.equals(this.mItemId, castOther.mItemId) && Objects.equals(this.mMetadata, castOther.mMetadata);
	}

	@Override
	public int hashCode() {
		return Objects.hash(this.mItemId, this.mMetadata);
	}

}
