/*
 * Wraps a DefaultOrderLinker whose data strategy asks PowerScribe which accessions are already
 * linked with a selected order, and passes all three OrderLinker calls to it unchanged. The
 * strategy takes opened items from the dictation system and finds existing links by mapping each
 * selected order through queryExistingLink. It offers no predefined links. queryPowerScribe looks
 * up the unique IDs for the accession, picks the smallest, then fetches that ID's leading
 * accession and its accession set. An empty result, a blank leading accession or a
 * PowerscribeException each yields null, meaning no existing link for that order.
 */
package com.syrobex.rwl.integration.powerscribe.bidirectional;

import static com.syrobex.rwl.integration.powerscribe.bidirectional.BiDirectionalPowerscribeDictationSystemUtilities.printDebug;
import static com.syrobex.rwl.integration.powerscribe.bidirectional.BiDirectionalPowerscribeDictationSystemUtilities.printException;

import DataStructures.Pair;

import StringUtilities.StringCheck;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Ordering;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklistcommon.LinkedOrders;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.integrations.dictation.powerscribe.PowerscribeCommunicator;
import com.syrobex.lib.integrations.dictation.powerscribe.PowerscribeException;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.integration.ThirdPartyDictationSystem;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.orderlinking.AbstractOrderLinkingDataStrategy;
import com.syrobex.rwl.orderlinking.DefaultOrderLinker;
import com.syrobex.rwl.orderlinking.OrderLinker;
import com.syrobex.rwl.orderlinking.OrderLinkingDataStrategy;
import com.syrobex.rwl.orderlinking.OrderLinkingUtilities;
import com.syrobex.worklist.integration.DefaultOrderId;
import com.syrobex.worklist.integration.OrderId;

import java.awt.Component;
import java.util.List;
import java.util.Set;

public class BiDirectionalPowerScribeOrderLinker implements OrderLinker {

	private final OrderLinker mDefaultOrderLinker;

	public BiDirectionalPowerScribeOrderLinker(final ThirdPartyDictationSystem dictationSystem,
			final PowerscribeCommunicator powerscribeCommunicator, final WorklistDataService dataService,
			final LocalOrderStateTracker orderStateTracker, final PreferenceNodeInterface preferenceNode,
			final Component parentComponentForDialogs, final DateTimeFormatter worklistDateTimeFormatter) {

		// The predefined-linking flag and filter policy are read from the site configuration once,
		// here at construction.
		this.mDefaultOrderLinker = new DefaultOrderLinker(
				createOrderLinkingDataStrategy(dictationSystem, powerscribeCommunicator, dataService, orderStateTracker,
						preferenceNode, parentComponentForDialogs, worklistDateTimeFormatter),
				dataService.getSiteConfiguration().getPredefinedLinkingEnabled(),
				dataService.getSiteConfiguration().getOrderLinkingFilterPolicy());
	}

	@Override
	public LinkedOrders<OrderId> link(final OrderId selectedOrder) {
		return mDefaultOrderLinker.link(selectedOrder);
	}

	@Override
	public Optional<LinkedOrders<OrderId>> getExistingLinkedOrders(final OrderId selected) {
		return mDefaultOrderLinker.getExistingLinkedOrders(selected);
	}

	@Override
	public boolean isIdentityLinker() {
		return this.mDefaultOrderLinker.isIdentityLinker();
	}

	private static OrderLinkingDataStrategy createOrderLinkingDataStrategy(final ThirdPartyDictationSystem dictation,
			final PowerscribeCommunicator powerScribe, final WorklistDataService dataService,
			final LocalOrderStateTracker localTracker, final PreferenceNodeInterface preferenceNode,
			final Component parentComponentForDialogs, DateTimeFormatter worklistDateTimeFormatter) {

		return new AbstractOrderLinkingDataStrategy(dataService, localTracker, preferenceNode,
				parentComponentForDialogs, worklistDateTimeFormatter) {
			@Override
			public ImmutableSet<UniversalWorkflowItemId> getOpenedUniversalItemIds() {
				return dictation.getOpenedUniversalItemIds();
			}

			@Override
			public ImmutableList<LinkedOrders<OrderId>> getExistingLinkingInformation(List<OrderId> selectedOrders) {
				// Each selected order is looked up in PowerScribe on its own, through
				// queryExistingLink.
				return OrderLinkingUtilities.extractListFromSource(selectedOrders,
						new Function<OrderId, LinkedOrders<OrderId>>() {

							@Override
							public LinkedOrders<OrderId> apply(final OrderId id) {
								return queryExistingLink(id);
							}
						});
			}

			final LinkedOrders<OrderId> queryExistingLink(final OrderId selected) {
				Pair<String, ImmutableSet<String>> linkedAccessions = queryPowerScribe(selected);

				if (null == linkedAccessions) {
					return null;
				}

				String leadingAccessionNumber = linkedAccessions.getFirst();
				// Copied into a mutable set so the leading accession can be removed; for leading
				// A1 and set {A1, A2, A3}, A2 and A3 become the trailing orders.
				Set<String> trailingAccessions = Sets.newHashSet(linkedAccessions.getSecond());
				trailingAccessions.remove(leadingAccessionNumber);

				// PowerScribe returns only accession numbers, so every linked order is given the
				// selected order's patient id.
				final String patientId = selected.getPatientId();

				final ImmutableSet.Builder<OrderId> trailingOrders = ImmutableSet.builder();
				for (final String accKey : trailingAccessions) {
					trailingOrders.add(new DefaultOrderId(patientId, accKey));
				}

				LinkedOrders<OrderId> linkedOrderIds = new LinkedOrders<OrderId>(
						new DefaultOrderId(patientId, leadingAccessionNumber), trailingOrders.build());
				printDebug("Linked orders found for " + selected + "= " + linkedOrderIds);

				return linkedOrderIds;
			}

			@Override
			public ImmutableList<LinkedOrders<OrderId>> getPredefinedLinkingInformation(List<OrderId> selectedOrders) {
				// Always empty: this strategy supplies only links that already exist in
				// PowerScribe.
				return ImmutableList.of();
			}

			private Pair<String, ImmutableSet<String>> queryPowerScribe(OrderId selected) {

				try {
					ImmutableSet<Integer> correspondingPowerScribeUniqueIds = powerScribe
							.accessionToUniqueID(selected.getAccessionNumber());

					if (correspondingPowerScribeUniqueIds.isEmpty()) {
						return null;
					}

					// Sorting naturally and taking the first entry picks the lowest ID, e.g. {17,
					// 9, 42} gives 9, so the choice does not depend on the set's iteration order.
					int targetUniqueId = Ordering.natural().immutableSortedCopy(correspondingPowerScribeUniqueIds)
							.get(0);

					final String leadingAccessionNumber = powerScribe.getLeadingAccessionNumber(targetUniqueId);

					// A blank leading accession is treated as no link at all.
					if (StringCheck.isStringBlank(leadingAccessionNumber)) {
						return null;
					}

					final ImmutableSet<String> trailingAccessionNumbers = powerScribe.uniqueIDToAccession(targetUniqueId);

					return new Pair<String, ImmutableSet<String>>(leadingAccessionNumber, trailingAccessionNumbers);
				} catch (final PowerscribeException err) {
					printException("Error asking PowerScribe for order linking information for " + selected, err);
					return null;
				}
			}
		};
	}
}
