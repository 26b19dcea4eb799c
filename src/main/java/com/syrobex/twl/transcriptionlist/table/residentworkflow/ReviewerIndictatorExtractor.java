/*
 * Turns a worklist item's reviewers property into a ReviewerIndicatorInfo for the reviewer column.
 * The indicator depends only on which levels are keys in the map. Each user is copied as it is
 * stored, so a level can be present while its user is absent.
 */
package com.syrobex.twl.transcriptionlist.table.residentworkflow;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningLevel;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningUser;
import com.syrobex.twl.transcriptionlist.table.residentworkflow.ReviewerIndicatorInfo.ReviewerIndicatorInfoBuilder;
import com.syrobex.twl.util.extractors.TranscriptionistWorklistItemComparableExtractor;

public class ReviewerIndictatorExtractor implements TranscriptionistWorklistItemComparableExtractor {

	@SuppressWarnings("unchecked")
	@Override
	public ReviewerIndicatorInfo extractValue(TranscriptionistWorklistItem item) {
		// The property is expected to be a map from signing level to optional user; this cast is
		// not checked at run time.
		ImmutableMap<SigningLevel, Optional<SigningUser>> reviewers =
				(ImmutableMap<SigningLevel, Optional<SigningUser>>) item.getProperty(TranscriptionistWorklistItem.Reviewers);
		// Items that have no reviewers property all share the NO_REVIEWER constant.
		if (reviewers == null) {
			return ReviewerIndicatorInfo.NO_REVIEWER;
		}
		
		// Only the presence of a key counts here. For example, a map of {FELLOW: absent} still
		// gives FELLOW, and the tooltip then shows the fellow as unassigned.
		boolean hasAttending = reviewers.containsKey(SigningLevel.ATTENDING);
		boolean hasFellow = reviewers.containsKey(SigningLevel.FELLOW);
		ReviewerIndicatorInfoBuilder builder = ReviewerIndicatorInfo.builder(determineReviewerIndicator(hasAttending, hasFellow));
		
		if (hasAttending) {
			builder.setAttending(reviewers.get(SigningLevel.ATTENDING));
		}
		
		if (hasFellow) {
			builder.setFellow(reviewers.get(SigningLevel.FELLOW));
		}
		
		return builder.build();
	}
	
	/**
	 * Both levels give ATTENDING_FELLOW, one level gives that level, and an empty map gives
	 * NO_REVIEWER.
	 */
	private static ReviewerIndicator determineReviewerIndicator(boolean hasAttending, boolean hasFellow) {
		if (hasAttending && hasFellow) {
			return ReviewerIndicator.ATTENDING_FELLOW;
		} else if (hasAttending) {
			return ReviewerIndicator.ATTENDING;
		} else if (hasFellow) {
			return ReviewerIndicator.FELLOW;
		}
		
		return ReviewerIndicator.NO_REVIEWER;
	}
}
