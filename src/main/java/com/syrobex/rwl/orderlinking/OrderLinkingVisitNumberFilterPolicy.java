/*
 * Keeps only the candidate orders whose visit number, compared as text, equals that of the order
 * being opened for dictation. It logs the leading visit number and each order it keeps.
 */
package com.syrobex.rwl.orderlinking;

import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.controlfile.Loadable;
import com.syrobex.lib.logging.DebugUtilities;

import java.util.ArrayList;
import java.util.List;

public class OrderLinkingVisitNumberFilterPolicy implements Loadable, OrderLinkingFilterPolicy {

	@Override
	public ImmutableSet<WorklistOrder> filter(final WorklistOrder orderBeingOpenedForDictation,
			final ImmutableSet<WorklistOrder> preFilteredCandidateOrders) {
		

		DebugUtilities.printTrace(
				"Only maintain orders which have same visit number as leading order:");
		
		final List<WorklistOrder> filteredOrders = new ArrayList<>();
		
		// The Object cast selects String.valueOf(Object), which turns a missing visit number into
		// "null". As a result, orders that all lack a visit number match each other.
		final String leadingOrderVisitNumber = String
				.valueOf((Object) orderBeingOpenedForDictation.getProperty(WorklistOrder.VisitNumber));
		
		DebugUtilities.printTrace("Visit number of leading order is: " + leadingOrderVisitNumber);
		
		for (WorklistOrder order : preFilteredCandidateOrders) {
			if (String.valueOf((Object) order.getProperty(WorklistOrder.VisitNumber)).equals(leadingOrderVisitNumber)) {
				filteredOrders.add(order);
			}
		}
		
		DebugUtilities.printTrace("Here are orders filtered out by same visit number as leading order:");
		
		filteredOrders.forEach(
				order -> DebugUtilities.printTrace("Order Acc# " + order.getAccessionNumber() + " visit number is "
						+ order.getProperty(WorklistOrder.VisitNumber)));
		
		// The copy keeps the iteration order of the pre-filtered set.
		return ImmutableSet.copyOf(filteredOrders);
	}
}
