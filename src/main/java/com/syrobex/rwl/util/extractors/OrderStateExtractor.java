/*
 * Ranks orders by their workflow state. The state comes from WorklistOrderUtils, which applies the
 * matcher rules given at construction to the order.
 */
package com.syrobex.rwl.util.extractors;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.util.WorklistOrderState;
import com.syrobex.rwl.util.WorklistOrderStateMatcher;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.worklist.integration.extractors.WorklistOrderComparableExtractor;

public class OrderStateExtractor implements WorklistOrderComparableExtractor {
	/**
	 * The rule list is immutable and is shared by every call to extractValue, so the same rules
	 * apply to every order.
	 */
	private final ImmutableList<WorklistOrderStateMatcher> mWorklistStateRules;

	public OrderStateExtractor(final ImmutableList<WorklistOrderStateMatcher> worklistStateRules) {
		// A null list fails here with a NullPointerException instead of failing later inside the
		// state lookup.
		mWorklistStateRules = Preconditions.checkNotNull(worklistStateRules);
	}
	
	@Override
	public Comparable<WorklistOrderState> extractValue(final WorklistOrder order) {
		return WorklistOrderUtils.getWorklistOrderState(order, mWorklistStateRules);
	}
}
