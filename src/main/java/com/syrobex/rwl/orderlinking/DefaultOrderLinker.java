package com.syrobex.rwl.orderlinking;

import DataStructures.CollectionUtilities;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.base.Throwables;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklistcommon.LinkedOrders;
import com.syrobex.lib.guiutilities.progress.ProgressDialogInterface;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.worklist.integration.DefaultOrderId;
import com.syrobex.worklist.integration.OrderId;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Default logic for linking. It proceeds in these steps:
 * <ul>
 * <li>Check if this order is already open.</li>
 * <li>Query the order linking database to see if this order was already linked - automatic linking succeeded.</li>
 * <li>Search the PACS for candidate order.</li>
 * <li>Remove some candidates with local variations and filters.</li>
 * <li>Ask the user to link the order (if the filtering was not successful)</li>
 * <li>Finally, return the result.</li>
 * </ul>
 */
public class DefaultOrderLinker implements OrderLinker {
    /**
     * Data access and dialogs go through this provider; the nested filter class also receives it
     * for its predicates.
     */
    final OrderLinkingDataStrategy mOrderLinkingDataProvider;
    private final boolean mPredefinedLinkingEnabled;
    private final OrderLinkingFilterPolicy mOrderLinkingFilterPolicy;

    public DefaultOrderLinker(
            OrderLinkingDataStrategy orderLinkingDataProvider,
            boolean predefinedLinkingEnabled,
            OrderLinkingFilterPolicy orderLinkingFilterPolicy) {
        mOrderLinkingDataProvider = orderLinkingDataProvider;
        mPredefinedLinkingEnabled = predefinedLinkingEnabled;
        mOrderLinkingFilterPolicy = orderLinkingFilterPolicy;
    }

    /**
     * This linker can return groups of more than one order, so it is never the identity linker.
     */
    @Override
    public boolean isIdentityLinker() {
        return false;
    }

    /**
     * Returns null when the user cancels either the progress dialog or the manual linking dialog,
     * so callers must handle null. If automatic linking fails with a checked throwable, the
     * leading order is returned alone.
     */
    @Override
    public LinkedOrders<OrderId> link(OrderId leadingOrder)  {
        ProgressDialogInterface<AutomaticLinkingResult> pdi =
            mOrderLinkingDataProvider.createModalProgressDialog(
                    OrderLinkingLocalization.getString("DefaultOrderLinker.OrderLinking.Title"));
        pdi.setStatus(OrderLinkingLocalization.getString("DefaultOrderLinker.Loading.ProgressDialog.Label"));
        // The meter starts at 0.1 here; the background callable then advances it to 0.4, 0.6, 0.8
        // and finally 1.0.
        pdi.advanceMeter(0.1);
        Callable<AutomaticLinkingResult> callable = createAutomaticLinkingCallable(leadingOrder, pdi);
        pdi.setCallable(callable);
        pdi.show();

        if (pdi.isCancelled()) {
            return null;
        } else if (pdi.getThrowable() != null) {
            // Unchecked exceptions and errors are rethrown as-is. Only checked throwables get past
            // this line to the single-order fallback.
            Throwables.propagateIfPossible(pdi.getThrowable());
            DebugUtilities.printException("OrderLinking failed: continuing with single order" , pdi.getThrowable());
            return new LinkedOrders<OrderId>(leadingOrder);
        } else {
            AutomaticLinkingResult automaticLinkingResult = pdi.getResult();
            // A result found without the user is returned directly, and no manual dialog is shown.
            if (automaticLinkingResult.linkedOrdersFound()) {
                return automaticLinkingResult.getAutomaticallyLinkedOrders();
            } else {
                PredefinedLinkedOrders predefinedLinkedOrders =
                    new PredefinedLinkedOrders(automaticLinkingResult.getPredefinedLinkedOrders());
                // No worklistOrder found externally, asking the user.
                LinkedOrders<OrderId> orderIds =
                    doManualLinking(automaticLinkingResult.getCandidateLinkedOrders(), predefinedLinkedOrders);
                // A null from manual linking means the user cancelled. It is logged and passed on
                // unchanged.
                if (orderIds == null) {
                    DebugUtilities.printTrace("OrderLinking: User cancelled the linking dialog.");
                }
                return orderIds;
            }
        }
    }

    @Override
    public Optional<LinkedOrders<OrderId>> getExistingLinkedOrders(final OrderId leadingOrder) {
        ProgressDialogInterface<Optional<LinkedOrders<OrderId>>> pdi =
            mOrderLinkingDataProvider.createModalProgressDialog(
                    OrderLinkingLocalization.getString("DefaultOrderLinker.GetExistingOrderLinking.Title"));
        // This runs a single query with no steps to report, so progress is indeterminate.
        pdi.setIndeterminateProgress(true);
        pdi.setCallable(new Callable<Optional<LinkedOrders<OrderId>>>() {
            @Override
            public Optional<LinkedOrders<OrderId>> call() {
                List<LinkedOrders<OrderId>> existingInfo = mOrderLinkingDataProvider
                       .getExistingLinkingInformation(ImmutableList.of(leadingOrder));
                // A null list and an empty list both mean no stored link for this order.
                if (existingInfo == null || existingInfo.isEmpty()) {
                    return Optional.absent();
                } else {
                    // Only one order was queried, so at most one group is expected. A larger list
                    // throws IllegalStateException, which is unchecked and so propagates from line
                    // 123.
                    Preconditions.checkState(existingInfo.size() == 1);
                    return Optional.of(existingInfo.get(0));
                }
            }
        });
        pdi.show();

        // Cancellation, a checked failure and an absent result all yield Optional.absent(), so
        // callers cannot tell them apart.
        if (pdi.isCancelled()) {
            return Optional.absent();
        } else if (pdi.getThrowable() != null) {
            Throwables.propagateIfPossible(pdi.getThrowable());
            DebugUtilities.printException("Get existing order linking failed: continuing with single order "
                    + leadingOrder, pdi.getThrowable());
            return Optional.absent();
        } else {
            return pdi.getResult();
        }
    }

    /**
     * The callable captures the dialog so the background work can update its status and meter.
     */
    private Callable<AutomaticLinkingResult> createAutomaticLinkingCallable(final OrderId leadingOrder,
            final ProgressDialogInterface<AutomaticLinkingResult> pdi) {
        return new Callable<AutomaticLinkingResult>() {
            @Override
            public AutomaticLinkingResult call() {
                return doAutomaticLinking(leadingOrder, pdi);
            }
        };
    }

    /**
     * Returns null if the user cancels the manual dialog. Otherwise it returns the leading order
     * with the chosen linked orders.
     */
    private LinkedOrders<OrderId> doManualLinking(LinkedOrders<WorklistOrder> candidateWorklistOrders,
            PredefinedLinkedOrders predefinedLinkedOrders) {
        DebugUtilities.printTrace("OrderLinking: Asking the user to manually link the orders.");
        LinkedOrders<WorklistOrder> linkedOrders =
                mOrderLinkingDataProvider.askForManualLinking(
                        candidateWorklistOrders.getLeadingOrder(),
                        ImmutableSet.copyOf(candidateWorklistOrders.getLinkedOrders()),
                        predefinedLinkedOrders);
        if (linkedOrders == null) {
            return null;
        } else {
            // Convert the leading OrderId back to the default implementation of OrderId to make sure we return
            // the correct leading order (because some order linking external system might return an
            // OrderId implementation that is specific to them instead).
            DefaultOrderId defaultLeadingOrderId = new DefaultOrderId(
                                                candidateWorklistOrders.getLeadingOrder().getPatient().getPatientId(),
                                                candidateWorklistOrders.getLeadingOrder().getAccessionNumber());
            // Collections2.transform returns a lazy view. Copying it into a HashSet below fixes
            // the result and collapses duplicate ids.
            Collection<OrderId> defaultOrderIds = Collections2.transform(linkedOrders.getLinkedOrders(),
                    OrderLinkingUtilities.worklistOrderToOrderId());
            return new LinkedOrders<OrderId>(defaultLeadingOrderId, Sets.newHashSet(defaultOrderIds));
        }
    }

    /**
     * This method will perform the series of steps required to determine proper linking.
     *
     * A) Attempt to make order linking candidates. At each step, we try to establish if linking is possible and get
     *    out early if it is not to avoid doing uneeded heavy calculations.
     * 1. Check if order is already open.
     * 2. Search the order linking database.
     * 3. Search the PACS for orders for this patient.
     * 4. Check if any of these are already dictated.
     * 5. Actually filter based on event times, modalities, etc. See the candidate orders.
     */
    final AutomaticLinkingResult doAutomaticLinking(OrderId leadingOrderId,
            ProgressDialogInterface<AutomaticLinkingResult> pdi) {
        // 1. Check if order is already open.
        LinkedOrders<OrderId> openLinkedOrders = extractOpenLinkedOrders(leadingOrderId);
        // An order that is already open keeps its current group, and linking it again is not
        // attempted.
        if (openLinkedOrders != null) { // Order is open. Return it: no linking allowed.
            DebugUtilities.printTrace("Order: " + leadingOrderId
                    + " already open as part of " + openLinkedOrders + " linked orders group.");
            return AutomaticLinkingResult.createExistingLinkedOrdersResult(openLinkedOrders);
        }

        try {
            // 2. Search the order linking database.
            pdi.setStatus(OrderLinkingLocalization.getString(
            "DefaultOrderLinker.QueryingOrderLinkgDatabase.ProgressDialog.Label"));
            pdi.advanceMeter(0.4);
            List<LinkedOrders<OrderId>> existingLinkingInformation =
                mOrderLinkingDataProvider.getExistingLinkingInformation(ImmutableList.of(leadingOrderId));
            // If the store returns several groups, only the first is used.
            if (existingLinkingInformation != null && !existingLinkingInformation.isEmpty()) {
                DebugUtilities.printTrace("OrderLinking: information found in third party system: "
                        + existingLinkingInformation.get(0));
                // Return the first one returned.
                return AutomaticLinkingResult.createExistingLinkedOrdersResult(
                        existingLinkingInformation.get(0));
            }

            DebugUtilities.printTrace("OrderLinking: information NOT found in order linking database.");


            // 3. Search the PACS for orders for this patient.
            pdi.setStatus(OrderLinkingLocalization.getString(
                "DefaultOrderLinker.SearchingForOrderLinkingCandidates.ProgressDialog.Label"));
            pdi.advanceMeter(0.6);
            Map<OrderId, WorklistOrder> sameMrnOrders =
                mOrderLinkingDataProvider.searchOrdersForSamePatient(leadingOrderId.getPatientId());
            // An empty search means the leading order is unknown on the PACS, so the order is
            // returned alone with no candidates.
            if (sameMrnOrders.isEmpty()) {
                // Cannot find the leading order: no linking possible.
                return AutomaticLinkingResult.createExistingLinkedOrdersResult(
                        new LinkedOrders<OrderId>(leadingOrderId));
            }

            // 4. Check if order is dictated.
            if (hasBeenDictated(leadingOrderId, sameMrnOrders)) {
                // This check runs after the database lookup, so a dictated order with a stored
                // link was already returned at step 2. Only dictated orders without one end here.
                DebugUtilities.printTrace("OrderLinking: order is already dictated "
                        + "and linking information was not found "
                        + "(or not available) in the order linking database. No linking possible.");
                return AutomaticLinkingResult.createExistingLinkedOrdersResult(
                        new LinkedOrders<OrderId>(leadingOrderId));
            }

            // 5. Actually filter based on event times, modalities, etc.
            pdi.setStatus(OrderLinkingLocalization.getString(
                "DefaultOrderLinker.FilteringOrderLinkingCandidates.ProgressDialog.Label"));
            pdi.advanceMeter(0.8);
            // Filtering runs only when the leading order is present, was not dictated and has no
            // stored link.
            return filterLinkableOrders(leadingOrderId, sameMrnOrders);
        } finally {
            // This runs on every exit from the try, including early returns and exceptions, so the
            // dialog always ends at "Done" with a full meter.
            pdi.setStatus(OrderLinkingLocalization.getString("DefaultOrderLinker.Done.ProgressDialog.Label"));
            pdi.advanceMeter(1.0);
        }
    }

    /**
     * Returns null when the order is not the leading or a linked order of any opened item.
     */
    private LinkedOrders<OrderId> extractOpenLinkedOrders(OrderId orderId) {
        ImmutableSet<UniversalWorkflowItemId> openedUniIds = mOrderLinkingDataProvider.getOpenedUniversalItemIds();

        // We can't assume the UniversalWorkflowItemId contains the linked orders and the order id in the linked orders.
        // We need to build a map to identify the linked orders.
        Map<OrderId, UniversalWorkflowItemId> linkedOrdersByOrderId = Maps.newHashMap();
        // Every accession of an opened item, leading and linked, is keyed under that item's
        // patient id. If two opened items share an accession, the later one in the set overwrites
        // the earlier.
        for (UniversalWorkflowItemId openedUniId : openedUniIds) {
            linkedOrdersByOrderId.put(
                    new DefaultOrderId(openedUniId.getPatientId(), openedUniId.getAccessionNumber()), openedUniId);
            for (String linkedAccNumber : openedUniId.getLinkedAcccessionNumbers()) {
                linkedOrdersByOrderId.put(
                        new DefaultOrderId(openedUniId.getPatientId(), linkedAccNumber), openedUniId);
            }
        }

        // HashMap.get compares using the argument's equals, so an entry is found only if orderId
        // equals a DefaultOrderId with the same patient and accession.
        UniversalWorkflowItemId uniId = linkedOrdersByOrderId.get(orderId);
        if (uniId == null) {
            return null;
        } else {
            // Use DefaultOrderId to ensure we return a consistent LinkedOrders<OrderId> implementation.
            DefaultOrderId leadingOrder = new DefaultOrderId(uniId.getPatientId(), uniId.getAccessionNumber());
            HashSet<OrderId> linkedOrderIds = Sets.newHashSet(
                    WorklistOrderUtils.extractOrderIds(WorklistOrderUtils.extractLinkedWorkflowItemIds(uniId)));
            return new LinkedOrders<OrderId>(leadingOrder, linkedOrderIds);
        }
    }

    /**
     * Returns false when the leading order is not among the search results. That case is then
     * handled by filterLinkableOrders.
     */
    private boolean hasBeenDictated(OrderId leadingOrderId, Map<OrderId, WorklistOrder> sameMrnOrders) {
        WorklistOrder worklistOrder = sameMrnOrders.get(leadingOrderId);
        if (worklistOrder == null) {
            return false;
        } else {
            return WorklistOrderUtils.hasBeenDictated(worklistOrder, mOrderLinkingDataProvider.getLocalOrderStateTracker());
        }
    }

    @VisibleForTesting
    AutomaticLinkingResult filterLinkableOrders(OrderId leadingOrderId, Map<OrderId, WorklistOrder> sameMrnOrders) {
        // Copying the values into a set collapses duplicate orders.
        ImmutableSet<WorklistOrder> allOrders = ImmutableSet.copyOf(sameMrnOrders.values());
        WorklistOrder realLeadingOrder = OrderLinkingUtilities.findWorklistOrder(leadingOrderId, allOrders);
        // The search found orders for the patient but not the leading one, so the order is
        // returned alone.
        if (realLeadingOrder == null) {
            DebugUtilities.printError("OrderLinking: leading worklist order " + leadingOrderId
                    + " cannot be found on the PACS. Impossible to perform order linking. ");
            return AutomaticLinkingResult.createExistingLinkedOrdersResult(
                    new LinkedOrders<OrderId>(leadingOrderId));
        } else {
            // The predicate passes take the policy's result as input, not allOrders.
            ImmutableSet<WorklistOrder> exclusions = mOrderLinkingFilterPolicy.filter(realLeadingOrder, allOrders);
            ImmutableSet<WorklistOrder> candidateOrders = OrderLinkingMultiPassPredicateFiltering.filter(
                    leadingOrderId, exclusions, mOrderLinkingDataProvider);
            LinkedOrders<WorklistOrder> filteredLinkableOrders = new LinkedOrders<WorklistOrder>(
                    realLeadingOrder, candidateOrders);
            if (filteredLinkableOrders.getLinkedOrders().isEmpty()) {
                DebugUtilities.printTrace("OrderLinking: no order linking candidate found.");
                return AutomaticLinkingResult.createExistingLinkedOrdersResult(
                        new LinkedOrders<OrderId>(leadingOrderId));
            } else {
                // These ids cover the leading order as well as the candidates, so predefined links
                // are looked up for the whole group.
                List<OrderId> allOrderIds =
                    CollectionUtilities.collect(filteredLinkableOrders.getAllOrders(), WorklistOrderUtils.EXTRACT_ORDER_ID);

                // This stays an empty list when predefined linking is disabled, and no lookup is
                // made.
                ImmutableList<LinkedOrders<OrderId>> predefinedLinkedOrders = ImmutableList.of();
                if (mPredefinedLinkingEnabled) {
                    DebugUtilities.printTrace("Searching for Predefined linking information...");
                    predefinedLinkedOrders = mOrderLinkingDataProvider.getPredefinedLinkingInformation(allOrderIds);
                    DebugUtilities.printTrace("Found " + predefinedLinkedOrders.size() + " Predefined links.");
                }
                return AutomaticLinkingResult.createCandidateOrdersResult(
                        filteredLinkableOrders, predefinedLinkedOrders);
            }
        }
    }

    /**
     * Utility class to filter orders that are candidate for linking (i.e. the
     * ones that might be linked with the leading order.)
     */
    static class OrderLinkingMultiPassPredicateFiltering {
        private OrderLinkingMultiPassPredicateFiltering() {
            // Do not instanciate.
        }

        /**
         * Runs two passes: state filtering, then batch filtering over the survivors of the first
         * pass.
         */
        public static ImmutableSet<WorklistOrder> filter(final OrderId leadingOrderId,
                ImmutableSet<WorklistOrder> allOrders,
                final OrderLinkingDataStrategy orderLinkingDataProvider) {
            List<ChainablePredicateListBuilder> chainablePredicateBuilders = buildPredicateBuilders(leadingOrderId,
                    orderLinkingDataProvider);
            return chainFilter(chainablePredicateBuilders, allOrders);
        }

        /**
         * Each builder receives the output of the previous pass, so later predicates can depend on
         * it. For example, if 10 orders go in and 3 survive pass one, pass two builds its
         * predicates from those 3 only.
         */
        private static ImmutableSet<WorklistOrder> chainFilter(
                List<ChainablePredicateListBuilder> predicateBuilders, ImmutableSet<WorklistOrder> allOrders) {
            ImmutableSet<WorklistOrder> currentOrders = allOrders;
            for (ChainablePredicateListBuilder predicateBuilder : predicateBuilders) {
                List<Predicate<WorklistOrder>> predicates = predicateBuilder.build(currentOrders);
                currentOrders = applyFilteringPass(currentOrders, predicates);
                if (currentOrders.isEmpty()) {
                    // Stopping here also skips building the later predicates, which may query the
                    // provider.
                    break; // If there is already no possible candidate, short-circuit the rest of the computation.
                }
            }

            return currentOrders;
        }

        /**
         * The order of builders matters: the batch predicate is given the orders that survived the
         * state pass.
         */
        private static List<ChainablePredicateListBuilder> buildPredicateBuilders(final OrderId leadingOrderId,
                final OrderLinkingDataStrategy orderLinkingDataProvider) {
            List<ChainablePredicateListBuilder> predicateBuilders = Lists.newArrayList();

            ChainablePredicateListBuilder stateFiltering =
                new ChainablePredicateListBuilder(new Function<ImmutableSet<WorklistOrder>, List<Predicate<WorklistOrder>>>() {
                    @Override
                    public List<Predicate<WorklistOrder>> apply(ImmutableSet<WorklistOrder> ordersFromPrevious) {
                        // The predicates are built when the pass runs, so the opened item ids are
                        // read at that moment rather than when the builder is created.
                        return ImmutableList.<Predicate<WorklistOrder>>builder()
                                .add(OrderLinkingUtilities.keepLinkableOrdersPredicate(
                                        orderLinkingDataProvider.getUserName(),
                                        orderLinkingDataProvider.getLocalOrderStateTracker()))
                                .add(OrderLinkingUtilities.excludeLeadingOrderPredicate(leadingOrderId))
                                .add(OrderLinkingUtilities.excludeIfInGroupPredicate(
                                        orderLinkingDataProvider.getOpenedUniversalItemIds()))
                                .build();
                    }
            });
            predicateBuilders.add(stateFiltering);

            ChainablePredicateListBuilder batchAndAccNumFiltering =
                new ChainablePredicateListBuilder(new Function<ImmutableSet<WorklistOrder>, List<Predicate<WorklistOrder>>>() {
                    @Override
                    public List<Predicate<WorklistOrder>> apply(ImmutableSet<WorklistOrder> ordersFromPrevious) {
                        return ImmutableList.<Predicate<WorklistOrder>>builder()
                                .add(OrderLinkingUtilities.excludeOrdersPartOfExistingBatchPredicate(
                                        orderLinkingDataProvider, ordersFromPrevious))
                                .build();
                    }
            });
            predicateBuilders.add(batchAndAccNumFiltering);

            return predicateBuilders;
        }

        private static ImmutableSet<WorklistOrder> applyFilteringPass(ImmutableSet<WorklistOrder> ordersFromPrevious,
                List<Predicate<WorklistOrder>> orderFilteringPredicates) {
            // Collections2.filter returns a lazy view, so the survivors are copied. An empty
            // predicate list would keep every order, because Predicates.and of nothing is always
            // true.
            return ImmutableSet.copyOf(Collections2.filter(ordersFromPrevious, Predicates.and(orderFilteringPredicates)));
        }

        /**
         * A builder of a list of predicates that computes the list of predicates that depend on the orders returned
         * from the previous filtering pass. This allows for a chain of Predicate rules to be enforced, with each level
         * depending on something in the previous (for example: the exclusion list).
         *
         * It prevents from calculating each order from scratch multiple times.
         */
        static class ChainablePredicateListBuilder {
            /**
             * This function maps the survivors of the previous pass to the predicates for this
             * pass.
             */
            private final Function<ImmutableSet<WorklistOrder>, List<Predicate<WorklistOrder>>> mSubBuilder;

            public ChainablePredicateListBuilder(
                    Function<ImmutableSet<WorklistOrder>, List<Predicate<WorklistOrder>>> subBuilder) {
                mSubBuilder = subBuilder;
            }

            public List<Predicate<WorklistOrder>> build(ImmutableSet<WorklistOrder> ordersFromPrevious) {
                return mSubBuilder.apply(ordersFromPrevious);
            }
        }
    }
}
