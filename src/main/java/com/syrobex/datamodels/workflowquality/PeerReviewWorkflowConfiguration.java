/*
 * Wraps an immutable, non-empty set of peer review workflow types. Each query method reports
 * whether a type is enabled by testing whether it is in that set.
 */
package com.syrobex.datamodels.workflowquality;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;

/**
 * a configuration for peer review workflows
 */
public class PeerReviewWorkflowConfiguration
{
	private final ImmutableSet<PeerReviewWorkflowType> mPeerReviewWorkflowTypes;

	@SuppressWarnings("SameParameterValue")
	public PeerReviewWorkflowConfiguration(final ImmutableSet<PeerReviewWorkflowType> peerReviewWorkflowTypes)
	{
		// Guava throws NullPointerException for a null set and IllegalArgumentException for an
		// empty one, so every instance has at least one type enabled.
		Preconditions.checkNotNull(peerReviewWorkflowTypes);
		Preconditions.checkArgument(!peerReviewWorkflowTypes.isEmpty());
		mPeerReviewWorkflowTypes = peerReviewWorkflowTypes;
	}

	public boolean isFlaggedPeerReviewEnabled()
	{
		return mPeerReviewWorkflowTypes.contains(PeerReviewWorkflowType.FLAGGED);
	}

	public boolean isAdhocPeerReviewEnabled()
	{
		return mPeerReviewWorkflowTypes.contains(PeerReviewWorkflowType.AD_HOC);
	}

	public boolean isAssignedPeerReviewEnabled()
	{
		return mPeerReviewWorkflowTypes.contains(PeerReviewWorkflowType.ASSIGNED);
	}

	public boolean isFlaggedOrAssignedPeerReviewEnabled()
	{
		// Either type is enough: {AD_HOC, ASSIGNED} gives true, while {AD_HOC} alone gives false.
		return mPeerReviewWorkflowTypes.contains(PeerReviewWorkflowType.FLAGGED)
			|| mPeerReviewWorkflowTypes.contains(PeerReviewWorkflowType.ASSIGNED);
	}

	@Override
	public String toString()
	{
		return "PeerReviewWorkflowConfiguration{" +
				"peerReviewWorkflowTypes=" + mPeerReviewWorkflowTypes +
				'}';
	}

	/**
	 * The type of a peer review workflow.
	 */
	public enum PeerReviewWorkflowType
	{
		AD_HOC,
		FLAGGED,
		ASSIGNED
	}
}
