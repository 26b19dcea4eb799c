/*
 * Supplies order linking data to the multi-method system. Existing and predefined linked orders
 * are both queried through the worklist service's order linking service for the given order ids.
 * The opened items come from the dictation tracker passed in. The service, local state tracker,
 * preferences, parent component and formatter are handed to AbstractOrderLinkingDataStrategy.
 */
package com.syrobex.rwl.integration.multimethodreporting;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklistcommon.LinkedOrders;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.integration.multimethodreporting.MultiMethodDictationSystem.OpenedDictationsTracker;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.orderlinking.AbstractOrderLinkingDataStrategy;
import com.syrobex.rwl.orderlinking.OrderLinkingUtilities;
import com.syrobex.worklist.integration.OrderId;

import java.awt.Component;
import java.util.Collection;
import java.util.List;

public class MultiMethodOrderLinkingDataStrategy extends AbstractOrderLinkingDataStrategy {

	private final OpenedDictationsTracker mOpenedDictationsTracker;

	public MultiMethodOrderLinkingDataStrategy(WorklistDataService worklistDataService,
			LocalOrderStateTracker localOrderStateTracker,
			PreferenceNodeInterface multiMethodConfiguration, Component parent,
			OpenedDictationsTracker openedDictationTracker, DateTimeFormatter dateTimeFormatter) {
		super(worklistDataService, localOrderStateTracker, multiMethodConfiguration, parent,
				dateTimeFormatter);
		// Read on every call to getOpenedUniversalItemIds, so the result matches what the tracker
		// holds at that moment.
		mOpenedDictationsTracker = openedDictationTracker;
	}

	@Override
	public ImmutableList<LinkedOrders<OrderId>> getExistingLinkingInformation(List<OrderId> orderIds) {
		DebugUtilities.printTrace("Querying for existing linked orders with OrderIds: " + orderIds);
		return OrderLinkingUtilities.queryLinkingInformation(
				getWorklistDataService().getOrderLinkingService(), orderIds);
	}

	@Override
	public ImmutableSet<UniversalWorkflowItemId> getOpenedUniversalItemIds() {
		return mOpenedDictationsTracker.getOpenedDictations();
	}

	@Override
	public ImmutableList<LinkedOrders<OrderId>> getPredefinedLinkingInformation(List<OrderId> orderIds) {
		DebugUtilities.printTrace("Querying for predefined linked orders with OrderIds: " + orderIds);
		return OrderLinkingUtilities.queryPredefinedLinking(
				getWorklistDataService().getOrderLinkingService(), orderIds);
	}

	/**
	 * Returns a Guava filtered view backed by the list, not a copy. Every item equal to the
	 * leading id is dropped; for example, [A, B, C] with leading B gives [A, C]. A null
	 * leadingItemId keeps all items, since equals(null) is false.
	 */
	protected static Collection<WorkflowItemId> filterLeadingOrderFromOrders(List<WorkflowItemId> orders,
			final WorkflowItemId leadingItemId) {
		return Collections2.filter(orders, new Predicate<WorkflowItemId>() {

			@Override
			public boolean apply(WorkflowItemId item) {
				return item.equals(leadingItemId) == false;
			}
		});
	}

}
