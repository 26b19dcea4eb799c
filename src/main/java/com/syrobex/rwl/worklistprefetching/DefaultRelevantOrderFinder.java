/*
 * Finds the other orders of a root order's patient that count as relevant priors and returns their
 * accession numbers, sorted by oldest date. The work is done synchronously by fetching all of the
 * patient's orders from the worklist service, dropping the root order, asking an
 * OrderRelevancyProvider which of the rest are relevant, then sorting and mapping. The
 * asynchronous entry point runs that synchronous path through CallableUtilities and hands the
 * result to the listener via the event-thread invoker.
 */
package com.syrobex.rwl.worklistprefetching;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Ordering;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.relevancy.PriorRelevancyController.PriorRelevencyOptionProvider;
import com.syrobex.rwl.relevancy.PriorRelevancyStrategyUtilities;
import com.syrobex.rwl.todo.previewpanel.LinkedOrderPredicate;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.worklist.integration.OrderId;
import com.syrobex.worklistservice.lib.WorklistServices5;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class DefaultRelevantOrderFinder implements RelevantOrderFinder {

    private final WorklistServices5 mWorklistServices;
    private final OrderRelevancyProvider mOrderRelevancyProvider;

    DefaultRelevantOrderFinder(WorklistServices5 worklistServices,
            PriorRelevencyOptionProvider priorRelevencyOption) {
        // Relevancy is decided by the prior-relevancy strategy, using whatever option the given
        // provider returns at call time.
        this(worklistServices, new DefaultOrderRelevancyProvider(priorRelevencyOption));
    }

    DefaultRelevantOrderFinder(WorklistServices5 worklistServices, OrderRelevancyProvider orderRelevancyProvider) {
        mWorklistServices = worklistServices;
        mOrderRelevancyProvider = orderRelevancyProvider;
    }

    @Override
    public void findRelevantOrders(final WorklistOrder rootOrder,
            CallListener<List<String>> callListener) {
        // The synchronous lookup, including the service call, runs through
        // CallableUtilities.execute; the listener is invoked through Invoker.EVENT_THREAD_INVOKER.
        CallableUtilities.execute(new Callable<List<String>>() {
            @Override
            public List<String> call() throws Exception {
                return findRelevantOrders(rootOrder);
            }
        }, callListener, Invoker.EVENT_THREAD_INVOKER);
    }

    @VisibleForTesting
    ImmutableList<String> findRelevantOrders(WorklistOrder rootOrder) {
        try {
            List<WorklistOrder> allPatientOrders = findPatientOrders(rootOrder.getPatient().getPatientId());
            List<WorklistOrder> relevantOrders = findRelevantOrders(rootOrder,
                    getPriorOrders(WorklistOrderUtils.extractOrderId(rootOrder), allPatientOrders));

            return extractAccessionNumbers(sortByDate(relevantOrders));
        } catch (ServiceException e) {
            printWarningAndException(rootOrder, e);
        }

        return ImmutableList.of();
    }

    /**
     * Any order that is not the root counts as a prior here; no dates are compared. Every order
     * whose OrderId equals the root's is dropped, including duplicates.
     */
    private List<WorklistOrder> getPriorOrders(OrderId rootOrderId, List<WorklistOrder> allPatientOrders) {
        ImmutableList.Builder<WorklistOrder> listBuilder = ImmutableList.builder();

        for (WorklistOrder order : allPatientOrders) {
            if (!rootOrderId.equals(WorklistOrderUtils.extractOrderId(order))) {
                listBuilder.add(order);
            }
        }
        return listBuilder.build();
    }

    private List<WorklistOrder> findRelevantOrders(WorklistOrder rootOrder, List<WorklistOrder> priorOrders) {
        // The provider must return an entry for every prior's OrderId, because each entry is
        // unboxed below.
        Map<OrderId, Boolean> priorRelevancyMap = mOrderRelevancyProvider.getOrderRelevancy(rootOrder, priorOrders);
        ImmutableList.Builder<WorklistOrder> listBuilder = ImmutableList.builder();

        for (WorklistOrder order : priorOrders) {
            if (priorRelevancyMap.get(WorklistOrderUtils.extractOrderId(order)).booleanValue()) {
                listBuilder.add(order);
            }
        }

        return listBuilder.build();
    }

    private static void printWarningAndException(WorklistOrder rootOrder, ServiceException e) {
        Debug debugger = DebugManager.getDefault();

        debugger.printWarning("Cannot find relevant orders for " + rootOrder);
        debugger.printWarning(Debug.getStackTrace(e));
    }

    /**
     * Queries by a single patient id and asks for orders without reports.
     */
    private List<WorklistOrder> findPatientOrders(String patientId) throws ServiceException {
        return mWorklistServices.getOrdersByPatientIdsWithoutReports(ImmutableList.of(patientId));
    }

    private static ImmutableList<String> extractAccessionNumbers(List<WorklistOrder> orders) {
        ImmutableList.Builder<String> listBuilder = ImmutableList.builder();

        for (WorklistOrder order : orders) {
            listBuilder.add(order.getAccessionNumber());
        }

        return listBuilder.build();
    }

    private static List<WorklistOrder> sortByDate(List<WorklistOrder> orders) {
        // Sorts ascending by each order's oldest date, with undated orders last. Example: A dated
        // later, B dated earlier and C with no date give B, A, C.
        Ordering<Date> dateOrdering = Ordering.natural().nullsLast();
        Ordering<WorklistOrder> orderByDate = dateOrdering.onResultOf(new Function<WorklistOrder, Date>() {
            @Override
            public Date apply(WorklistOrder order) {
                // Uses the datamodels WorklistOrderUtils, not the rwl one imported above; the
                // fully qualified name avoids the clash.
                return com.syrobex.datamodels.worklist.util.WorklistOrderUtils.extractOldestDate(order);
            }
        });

        return orderByDate.sortedCopy(orders);
    }

    /**
     * Maps each prior order's OrderId to whether it is relevant to the root order.
     */
    interface OrderRelevancyProvider {
        Map<OrderId, Boolean> getOrderRelevancy(WorklistOrder rootOrder, List<WorklistOrder> priorOrders);
    }

    static class DefaultOrderRelevancyProvider implements OrderRelevancyProvider {

        private final PriorRelevencyOptionProvider mPriorRelevencyOptionProvider;

        public DefaultOrderRelevancyProvider(PriorRelevencyOptionProvider priorRelevencyOptionProvider) {
            mPriorRelevencyOptionProvider = priorRelevencyOptionProvider;
        }

        @Override
        public Map<OrderId, Boolean> getOrderRelevancy(WorklistOrder rootOrder, List<WorklistOrder> priorOrders) {
            // Reads the prior-relevancy option fresh on every call, so a changed option applies to
            // the next lookup. Linking is disabled by passing NEVER_LINKED.
            return PriorRelevancyStrategyUtilities.computeOrderRelevancy(priorOrders, rootOrder,
                    mPriorRelevencyOptionProvider.getPriorRelevancyOption(), LinkedOrderPredicate.NEVER_LINKED);
        }

    }

}
