/*
 * Converts between worklist orders, order ids and workflow item ids, and asks an order linking
 * service which orders are linked. The two public query methods prefer version 2 of the service,
 * wrap the chosen remote call in a LinkQuerySource and pass it to the private queryLinking. That
 * method turns each returned sublist into a LinkedOrders whose first element leads.
 * queryLinkingInformation falls back to version 1, which is asked one id at a time. A
 * ServiceException, a null answer, or a null or empty sublist is logged and gives an empty or
 * shorter list. The package-level predicates narrow down candidate orders before linking.
 */
package com.syrobex.rwl.orderlinking;

import DataStructures.CollectionUtilities;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklistcommon.LinkedOrders;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.orderlinkingservice.lib.OrderLinkingService1;
import com.syrobex.orderlinkingservice.lib.OrderLinkingService2;
import com.syrobex.rwl.dataservice.OrderLinkingService;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.localstate.LocalState;
import com.syrobex.rwl.localstate.LocalStateTrackerUtilities;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.worklist.integration.OrderId;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OrderLinkingUtilities {

	public static ImmutableList<LinkedOrders<OrderId>> extractListFromSource(List<OrderId> orderIds,
			Function<OrderId, LinkedOrders<OrderId>> f) {

		// The hash set merges equal groups, so two ids from the same group give one entry; the
		// list then follows the set's iteration order, not the order of orderIds.
		Set<LinkedOrders<OrderId>> fromSource = Sets.newHashSet(CollectionUtilities.collectIgnoreNull(orderIds, f));

		return ImmutableList.copyOf(fromSource);
	}
	
	/**
	 * Returns null when the linker returns null, which means the user cancelled. An empty set of
	 * linked orders still gives an id that holds only the leading accession number.
	 */
	public static UniversalWorkflowItemId computeOrderLinking(OrderId orderId, OrderLinker linker) {
		DebugUtilities.printTrace("OrderLinking initiated.");
		LinkedOrders<OrderId> linkedOrders = linker.link(orderId);
		if (linkedOrders == null) {
			DebugUtilities.printTrace("OrderLinking: operation cancelled.");
			return null;
		}
		
		DebugUtilities.printTrace("OrderLinking finished: "
						+ (linkedOrders.getLinkedOrders().isEmpty() ? "no orders linked." : "orders linked successfully."));

		return createUniversalWorkflowItemId(linkedOrders.getLeadingOrder(), linkedOrders.getLinkedOrders());
	}
	
	/**
	 * Used by queryLinking to turn each OrderId into the WorkflowItemId the service expects.
	 */
	private static final Function<OrderId, WorkflowItemId> CONVERT_TO_WII = new Function<OrderId, WorkflowItemId>(){

		@Override
		public WorkflowItemId apply(OrderId orderId) {
			return convertToWii(orderId);
		}
	};

	/**
	 * Only the leading order supplies the patient id; for the linked orders only accession numbers
	 * are kept. Because they go into a set, repeated accession numbers collapse into one.
	 */
	public static UniversalWorkflowItemId createUniversalWorkflowItemId(OrderId leadingOrder, Collection<OrderId> linkedOrders) {
		ImmutableSet.Builder<String> relatedAccessionNumbers = ImmutableSet.builder();
		
		for (OrderId relatedOrder : linkedOrders) {
			relatedAccessionNumbers.add(relatedOrder.getAccessionNumber());
		}
		
		return new UniversalWorkflowItemId(leadingOrder.getAccessionNumber(), leadingOrder.getPatientId(), relatedAccessionNumbers.build());
	}
	
	public static Function<WorklistOrder, OrderId> worklistOrderToOrderId() {
		return new Function<WorklistOrder, OrderId>() {

			@Override
			public OrderId apply(WorklistOrder input) {
				return WorklistOrderUtils.extractOrderId(input);
			}
		};
	}
	
	/**
	 * Two orders with equal OrderIds make the Guava builder throw IllegalArgumentException on
	 * build, so the input must not hold duplicates.
	 */
	public static Map<OrderId, WorklistOrder> createOrderIdToOrderMap(List<WorklistOrder> worklistOrders) {

		ImmutableMap.Builder<OrderId, WorklistOrder> result = new ImmutableMap.Builder<OrderId, WorklistOrder>();
		
		for (WorklistOrder order : worklistOrders) {
			OrderId orderId = WorklistOrderUtils.extractOrderId(order);
			result.put(orderId, order);
		}
		
		return result.build();
	}
	
	public static WorkflowItemId convertToWii(OrderId orderId) {
		return new WorkflowItemId(orderId.getAccessionNumber(), orderId.getPatientId());
	}
	
	/**
	 * The first element becomes the leading order and the rest form the linked set, so
	 * {"A","B","C"} gives leading "A" and linked {"B","C"}. An empty array makes remove(0) throw
	 * IndexOutOfBoundsException.
	 */
	public static LinkedOrders<String> createLinkedOrders(String[] accessionNumbers) {
		List<String> accessionNumberList = Lists.newArrayList(accessionNumbers);
		return new LinkedOrders<String>(accessionNumberList.remove(0), Sets.newHashSet(accessionNumberList));
	}
	
	/**
	 * Uses the batch call of version 2 when it is available. Otherwise it falls back to version 1,
	 * which gives an empty list if version 1 is also missing.
	 */
	public static ImmutableList<LinkedOrders<OrderId>> queryLinkingInformation(OrderLinkingService orderLinkingService,
			List<OrderId> orderIds) {
		
		final OrderLinkingService2 remotePluggableService2 = orderLinkingService.getOrderLinkingService2();
		
		// If there is no version 2 of the OrderLinkingService, fall back on version 1.
		if (remotePluggableService2 == null) {
			return queryLinkingInformationVersion1(orderLinkingService, orderIds);
		}
		
		final LinkQuerySource linkQuerySource = new LinkQuerySource(){

			@Override
			public List<List<WorkflowItemId>> queryLinking(List<WorkflowItemId> orderIds) throws ServiceException {
				return remotePluggableService2.queryLinkingInformationBatch(orderIds);
			}
		};
		
		return queryLinking(linkQuerySource, orderIds);
	}

	/**
	 * Unlike queryLinkingInformation, this has no version 1 fallback.
	 */
	public static ImmutableList<LinkedOrders<OrderId>> queryPredefinedLinking(OrderLinkingService orderLinkingService,
			List<OrderId> orderIds) {
		final OrderLinkingService2 remotePluggableService2 = orderLinkingService.getOrderLinkingService2();

		// If there is no version 2 of the OrderLinkingService.  Querying this information is not supported.
		if (remotePluggableService2 == null) {
			return ImmutableList.of();
		}
		
		final LinkQuerySource linkQuerySource = new LinkQuerySource(){

			@Override
			public List<List<WorkflowItemId>> queryLinking(List<WorkflowItemId> orderIds) throws ServiceException {
				return remotePluggableService2.queryPredefinedLinking(orderIds);
			}
		};
		
		return queryLinking(linkQuerySource, orderIds);
	}

	/**
	 * Identity linkers are never asked. With no stored link, the result holds only this order's
	 * own accession number and patient id.
	 */
	public static UniversalWorkflowItemId getExistingLink(OrderLinker linker, OrderId orderId) {
		if (!linker.isIdentityLinker()) {
			Optional<LinkedOrders<OrderId>> existingOrders = linker.getExistingLinkedOrders(orderId);
			if (existingOrders.isPresent()) {
				return createUniversalWorkflowItemId(existingOrders.get().getLeadingOrder(),
						existingOrders.get().getLinkedOrders());
			}
		}
		
		return new UniversalWorkflowItemId(orderId.getAccessionNumber(), orderId.getPatientId());
	}

	private static ImmutableList<LinkedOrders<OrderId>> queryLinking(LinkQuerySource linkQuerySource,
			List<OrderId> orderIds) {
		
		// Converts every id before the try block, so the same list is named in each warning and
		// error message below.
		final List<WorkflowItemId> workflowItemIds = CollectionUtilities.collect(orderIds, CONVERT_TO_WII);
		
		try {
			final List<List<WorkflowItemId>> queryLinking = linkQuerySource.queryLinking(workflowItemIds);
			
			// A null answer is treated like no links at all, not as a failure.
			if (queryLinking == null) {
				DebugUtilities.printWarning("OrderLinkingService query " + workflowItemIds + " returned null.");
				return ImmutableList.of();
			}
			
			
			ImmutableList.Builder<LinkedOrders<OrderId>> result = ImmutableList.builder();
			// Each sublist is one linked group, and bad sublists are skipped so the remaining
			// groups are still returned.
			for (List<WorkflowItemId> ids : queryLinking) {
				if (ids == null) {
					DebugUtilities.printWarning("OrderLinkingServic query " + workflowItemIds + " returned an null sublist!");
					continue;
				}
				
				if (ids.isEmpty()) {
					DebugUtilities.printWarning("OrderLinkingService query " + workflowItemIds + " returned an empty sublist!");
					continue;
				}

				// Position 0 is the leading order, and the rest go into a set, so the returned
				// list [A, B, C] gives leading A and linked {B, C}. A repeat of A later in the
				// list would stay in the linked set.
				List<OrderId> convertToOrderIds = WorklistOrderUtils.extractOrderIds(ids);
				HashSet<OrderId> newHashSet = new HashSet(convertToOrderIds.subList(1, convertToOrderIds.size()));
				OrderId leadingOrder = convertToOrderIds.get(0);
				result.add(new LinkedOrders<OrderId>(leadingOrder, newHashSet));
			}
			
			return result.build();
			
		} catch (ServiceException e) {
			DebugUtilities.printException("An unexpected error happened while trying to get linking information for order ids: " + workflowItemIds, e);
			return ImmutableList.of();
		}
	}
	
	/**
	 * Linear scan comparing extracted OrderIds; returns null when no candidate matches.
	 */
	static WorklistOrder findWorklistOrder(OrderId orderId, ImmutableSet<WorklistOrder> matchingCandidates) {
		for (WorklistOrder order : matchingCandidates) {
			if (WorklistOrderUtils.extractOrderId(order).equals(orderId)) {
				return order;
			}
		}
		
		return null;
	}
	
	/**
	 * Keeps every order except the one whose OrderId equals orderId, so the leading order is not
	 * offered as its own link.
	 */
	static Predicate<WorklistOrder> excludeLeadingOrderPredicate(final OrderId orderId) {
		return new Predicate<WorklistOrder>() {
			@Override
			public boolean apply(WorklistOrder input) {
				if (WorklistOrderUtils.extractOrderId(input).equals(orderId)) {
					return false;
				} else {
					return true;
				}
			}
		};	
	}

	
	static Predicate<WorklistOrder> keepLinkableOrdersPredicate(final String userName, final LocalOrderStateTracker tracker) {
		return new Predicate<WorklistOrder>() {
			@Override
			public boolean apply(WorklistOrder input) {
				return isCandidateLinkedOrder(input, tracker, userName);
			}
		};	
	}

	static boolean isCandidateLinkedOrder(WorklistOrder worklistOrder, LocalOrderStateTracker tracker, String userName) {
		LocalState.checkExpectedStates(13);
		
		// A candidate has not been started locally and can be opened for dictation.
		final LocalState localState = tracker.getLocalState(com.syrobex.datamodels.worklist.util.WorklistOrderUtils.extractWorfklowItemId(worklistOrder));
		// Both checks must pass: the order's local state is unstarted, and the user may open it
		// for dictation.
		return LocalStateTrackerUtilities.isUnstarted(localState)
				&& WorklistOrderUtils.isOpenableForDictation(worklistOrder, tracker, userName);
	}
	
	/**
	 * Flattens the workflow item ids of every given group once, when the predicate is built. Later
	 * changes to toExclude do not affect the predicate.
	 */
	static Predicate<WorklistOrder> excludeIfInGroupPredicate(ImmutableSet<UniversalWorkflowItemId> toExclude) {
		final Set<WorkflowItemId> wiisToExclude = Sets.newHashSet();
		
		for (UniversalWorkflowItemId uwii : toExclude) {
			wiisToExclude.addAll(WorklistOrderUtils.extractAllWorkflowItemIdsAsList(uwii));
		}
		
		return new Predicate<WorklistOrder>() {
			@Override
			public boolean apply(WorklistOrder input) {
				final WorkflowItemId wii = com.syrobex.datamodels.worklist.util.WorklistOrderUtils.extractWorkflowItemId(input);
				return !wiisToExclude.contains(wii);
			}
		};
	}
	
	/**
	 * Rejects any candidate that already belongs to a stored linked group among
	 * candidatePriorOrders.
	 */
	static Predicate<WorklistOrder> excludeOrdersPartOfExistingBatchPredicate(final OrderLinkingDataStrategy strategy,
			final Set<WorklistOrder> candidatePriorOrders) {
		
		return new Predicate<WorklistOrder>() {
			// Filled on the first apply and reused afterwards, so the strategy is asked at most
			// once per predicate instance, using the candidate set as it is at that moment.
			Optional<Set<OrderId>> ordersInLinkedGroups = Optional.absent();
			
			@Override
			public boolean apply(WorklistOrder input) {
				if (!ordersInLinkedGroups.isPresent()) {
					ordersInLinkedGroups = Optional.of(getOrdersInLinkedGroups(strategy, candidatePriorOrders));
				}
				
				return !ordersInLinkedGroups.get().contains(WorklistOrderUtils.extractOrderId(input));
			}

			private Set<OrderId> getOrdersInLinkedGroups(OrderLinkingDataStrategy strategy, Set<WorklistOrder> candidatePriorOrders) {
				
				List<OrderId> candidateOrdersIds = getOrderIds(candidatePriorOrders);
				// One batch lookup for all candidates, not one lookup per filtered order.
				List<LinkedOrders<OrderId>> existingLinkingInformation = strategy.getExistingLinkingInformation(candidateOrdersIds);
				
				// pull all orders out of these groups into a set (all this value is obscured by the named tuple of LinkedOrders: we need to get back to a flat list)
				Set<OrderId> allOrders = Sets.newHashSet();
				// A null answer, like an empty one, means no stored links.
				if (existingLinkingInformation == null) {
					return allOrders;
				}
				
				for (LinkedOrders<OrderId> linked : existingLinkingInformation) {
					allOrders.addAll(linked.getAllOrders());
				}
				
				return allOrders;
			}

			private List<OrderId> getOrderIds(Set<WorklistOrder> candidatePriorOrders) {
				List<OrderId> orderIds = Lists.newArrayList();
				
				for (WorklistOrder order : candidatePriorOrders) {
					orderIds.add(WorklistOrderUtils.extractOrderId(order));
				}
								
				return orderIds;
			}
		};
	}

	/**
	 * Handles OrderLinkingService (v1)
	 */
	private static ImmutableList<LinkedOrders<OrderId>> queryLinkingInformationVersion1(
			OrderLinkingService orderLinkingService, List<OrderId> orderIds) {
		final OrderLinkingService1 remotePluggableService1 = orderLinkingService.getOrderLinkingService1();
		
		if (remotePluggableService1 == null) {
			return ImmutableList.of();
		}
		
		final LinkQuerySource linkQuerySource = new LinkQuerySource(){

			@Override
			public List<List<WorkflowItemId>> queryLinking(List<WorkflowItemId> orderIds) throws ServiceException {
				return linkQuerySourceQueryLinkingImpl(remotePluggableService1, orderIds);
			}
		};
		
		return queryLinking(linkQuerySource, orderIds);
	}

	/**
	 * Asks version 1 once per id. An id whose call throws ServiceException is logged and maps to
	 * null instead of aborting the batch. Results pass through a hash set, so if A and B are
	 * linked and both answer [A, B], only one group is kept; the order of groups is not kept.
	 */
	static List<List<WorkflowItemId>> linkQuerySourceQueryLinkingImpl(final OrderLinkingService1 remotePluggableService1,
			List<WorkflowItemId> orderIds) {

		Function<WorkflowItemId, List<WorkflowItemId>> queryLinkingInformation = new Function<WorkflowItemId, List<WorkflowItemId>>() {

			@Override
			public List<WorkflowItemId> apply(WorkflowItemId input) {
				try {
					return remotePluggableService1.queryLinkingInformation(input);
				} catch (ServiceException e) {
					DebugUtilities.printException("Unexpected exception while querying existing link information.", e);
					return null;
				}
			}
		};

		Set<List<WorkflowItemId>> linkingInformation = Sets.newHashSet(CollectionUtilities.collectIgnoreNull(orderIds,
				queryLinkingInformation));

		return Lists.newArrayList(linkingInformation);
	}

}
