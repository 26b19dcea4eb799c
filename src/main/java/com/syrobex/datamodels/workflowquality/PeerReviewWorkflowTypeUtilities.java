package com.syrobex.datamodels.workflowquality;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.workflowquality.PeerReviewWorkflowConfiguration.PeerReviewWorkflowType;

/**
 * a collection of methods for translating from peer review workflow names to workflow types.
 */
public class PeerReviewWorkflowTypeUtilities
{
	static final String ADHOC_PEER_REVIEW_WORKFLOW = "Adhoc";
	static final String ADHOC_FLAGGED_PEER_REVIEW_WORKFLOW = "AdhocFlagged";
	static final String ADHOC_ASSIGNED_PEER_REVIEW_WORKFLOW = "AdhocAssigned";
	static final String ADHOC_FLAGGED_ASSIGNED_PEER_REVIEW_WORKFLOW = "AdhocFlaggedAssigned";

	/**
	 * Given a workflow name, determine the peer review workflow configuration that will match it.
	 *
	 * @param workflowName a workflow name.
	 * @return a configuration or <code>Optional.absent()</code> if a configuration can't be found.
	 */
	public static Optional<PeerReviewWorkflowConfiguration> determinePeerReviewWorkflowConfiguration(final String workflowName)
	{
		// Matching is exact and case-sensitive. A null name throws NullPointerException from the
		// string switch instead of returning absent.
		switch (workflowName)
		{
			// Each name enables AD_HOC plus the types named in its suffix. For example,
			// "AdhocFlaggedAssigned" enables all three types.
			case ADHOC_PEER_REVIEW_WORKFLOW:
				return buildConfiguration(PeerReviewWorkflowType.AD_HOC);
			case ADHOC_FLAGGED_PEER_REVIEW_WORKFLOW:
				return buildConfiguration(PeerReviewWorkflowType.AD_HOC, PeerReviewWorkflowType.FLAGGED);
			case ADHOC_ASSIGNED_PEER_REVIEW_WORKFLOW:
				return buildConfiguration(PeerReviewWorkflowType.AD_HOC, PeerReviewWorkflowType.ASSIGNED);
			case ADHOC_FLAGGED_ASSIGNED_PEER_REVIEW_WORKFLOW:
				return buildConfiguration(PeerReviewWorkflowType.AD_HOC, PeerReviewWorkflowType.FLAGGED, PeerReviewWorkflowType.ASSIGNED);
			default:
				return Optional.absent();
		}
	}

	/**
	 * helper method for building the PeerReviewWorkflowConfigurations.
	 *
	 * @param types a list of PeerReviewWorkflowTypes.
	 * @return a configuration inside an Optional
	 */
	public static Optional<PeerReviewWorkflowConfiguration> buildConfiguration(final PeerReviewWorkflowType... types)
	{
		// Repeated types collapse into one entry in the set. Calling with no types makes the
		// configuration constructor throw, because the set is empty.
		return Optional.of(new PeerReviewWorkflowConfiguration(ImmutableSet.copyOf(types)));
	}
}
