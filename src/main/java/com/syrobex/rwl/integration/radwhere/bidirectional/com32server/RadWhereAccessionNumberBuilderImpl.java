/*
 * Converts between RadWhere accession strings and lists of workflow item ids, in both directions.
 * Going from ids, the orders are fetched from the worklist service, each accession number has its
 * postfix stripped, and the results are joined with commas. The entries are either bare accession
 * numbers or, in order group mode, sorted accession-procedure pairs. Going from a string, a
 * per-instance cache is checked first, and only on a miss is the resolver asked to map the string
 * back to ids. Every successful result in either direction passes through buildAndCache, so a
 * string built from ids is later found without a query; failures return shared EMPTY, UNRESOLVED
 * or AMBIGUOUS constants instead of throwing.
 */
package com.syrobex.rwl.integration.radwhere.bidirectional.com32server;

import StringUtilities.StringCheck;
import StringUtilities.StringJoin;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.lib.desktoputilities.util.PostFixStripper;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dataservice.WorklistServiceQueryUtils;
import com.syrobex.rwl.integration.radwhere.bidirectional.BiDirectionalRadWhereUtilities;
import com.syrobex.rwl.util.WorklistOrderUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

class RadWhereAccessionNumberBuilderImpl implements RadWhereAccessionNumberBuilder {

    private final WorkflowItemIdsResolver mWorkflowItemIdsResolver;
    private final AccessionNumberCache mAccessionNumberCache;
    private final boolean mOrderGroupMode;
    private final WorklistDataService mWorklistDataService;
    private final PostFixStripper mPostFixStripper;

    RadWhereAccessionNumberBuilderImpl(WorkflowItemIdsResolver anIds, WorklistDataService aDataService, boolean orderGroupMode, PostFixStripper aPostFixStripper) {
        mWorkflowItemIdsResolver = anIds;
        mWorklistDataService = aDataService;
        mOrderGroupMode = orderGroupMode;
        mPostFixStripper = aPostFixStripper;
        // The cache belongs to this builder alone, and this class never removes entries, so it
        // holds every distinct string successfully built or resolved here.
        mAccessionNumberCache = new AccessionNumberCache();
    }

    @Override
    public RadWhereAccessionNumber build(UniversalWorkflowItemId aUniversalWorkflowItemId) {
        if(aUniversalWorkflowItemId == null) {
            return RadWhereAccessionNumber.EMPTY_ACCESSION_NUMBER;
        }

        // The extracted ids are copied into an immutable list before being handed to the list
        // overload.
        final List<WorkflowItemId> itemIds = ImmutableList.copyOf(WorklistOrderUtils.extractAllWorkflowItemIdsAsList(aUniversalWorkflowItemId));
        return build(itemIds);
    }

    @Override
    public RadWhereAccessionNumber build(List<WorkflowItemId> aWorkflowItemIds) {
        if(aWorkflowItemIds.isEmpty()) {
            return RadWhereAccessionNumber.EMPTY_ACCESSION_NUMBER;
        }

        try {
            // Throws IllegalArgumentException when any id has no matching order; the catch below
            // turns that into UNRESOLVED_ACCESSION_NUMBER instead of a partial string.
            final ImmutableList<WorklistOrder> orders = retrieveOrdersFor(aWorkflowItemIds);

            if(orders.isEmpty()) {
                return RadWhereAccessionNumber.EMPTY_ACCESSION_NUMBER;
            }
            else if(!mOrderGroupMode) {
                // Without group mode the string is just the stripped accession numbers,
                // comma-joined in query order, e.g. "A1,A2" for two orders.
                return buildAndCache(generateRadWhereAccessionOnlyString(orders), aWorkflowItemIds);
            }
            else {
                // In group mode each order contributes its own procedure list, so order A1 with
                // procedure 3 and order A2 with procedures 1 and 2 give "A1-3,A2-1,A2-2".
                return buildAndCache(StringJoin.collectionJoin(Collections2.transform(orders, new Function<WorklistOrder, String>() {
                    public String apply(final WorklistOrder anOrder) {
                        return buildRadWhereProcedureAccessionString(anOrder);
                    }
                }), ","), aWorkflowItemIds);
            }
        }
        catch(IllegalArgumentException e) {
            BiDirectionalRadWhereUtilities.printException(e.getMessage(), e);
            return RadWhereAccessionNumber.UNRESOLVED_ACCESSION_NUMBER;
        }
    }

    /**
     * Falls back to the bare stripped accession when the order has no procedures. Otherwise the
     * TreeSet deduplicates the entries and sorts them as strings, so procedures 2 and 10 on
     * accession A give "A-10,A-2".
     */
    final String buildRadWhereProcedureAccessionString(WorklistOrder anOrder) {
        final String strippedAccessionNumber = getCleanedAccessionNumber(anOrder);

        Collection<WorklistRequestedProcedure> orderProcedures;
        orderProcedures = anOrder.getRequestedProcedures();
        if(orderProcedures.isEmpty()) {
            return strippedAccessionNumber;
        }

        return StringJoin.collectionJoin(Sets.newTreeSet(Collections2.transform(orderProcedures, new ProcedureStringCreator(strippedAccessionNumber))), ",");
    }

    @Override
    public RadWhereAccessionNumber build(final String anAccessionNumber) {
        // The start time is taken before the try so that the finally block can time every
        // non-blank call, including cache hits and early returns.
        long startTime = System.currentTimeMillis();
        try {
            if(StringCheck.isStringBlank(anAccessionNumber)) {
                return RadWhereAccessionNumber.EMPTY_ACCESSION_NUMBER;
            }

            // The cache key is the exact input string, so the same entries with different spacing
            // or order miss the cache and go to the resolver.
            RadWhereAccessionNumber cached = mAccessionNumberCache.get(anAccessionNumber);
            if(cached != null) {
                return cached;
            }

            final WorkflowItemIdResolutionResult result = mWorkflowItemIdsResolver.resolveWorkflowItemIds(anAccessionNumber);

            if(result.isEmpty()) {
                return RadWhereAccessionNumber.UNRESOLVED_ACCESSION_NUMBER;
            }
            // The caller's string itself, not a rebuilt one, becomes the value and the cache key
            // for the resolved ids.
            if(result.isFullyResolved()) {
                return buildAndCache(anAccessionNumber, result.flattenResults());
            }
            // Reached when the result is non-empty but some position matched more than one order.
            BiDirectionalRadWhereUtilities.printWarning("Ambiguous result: unable to resolve:" + anAccessionNumber + " into one valid order. ");
            return RadWhereAccessionNumber.AMBIGUOUS_ACCESSION_NUMBER;
        }
        finally {
            if(!StringCheck.isStringBlank(anAccessionNumber)) {
                long duration = System.currentTimeMillis() - startTime;
                BiDirectionalRadWhereUtilities.printTrace("Resolving RadWhereAccessionNumber [" + anAccessionNumber + "] took " + duration + " ms");
            }
        }
    }

    private RadWhereAccessionNumber buildAndCache(String anAccessionNumberString, List<WorkflowItemId> aWorkflowItemIds) {
        // Lists.newArrayList copies the ids, so the built number does not share the caller's list.
        RadWhereAccessionNumber aAccessionNumber = new RadWhereAccessionNumber(anAccessionNumberString, Lists.newArrayList(aWorkflowItemIds));
        // A later build that produces the same string replaces the earlier entry.
        mAccessionNumberCache.add(anAccessionNumberString, aAccessionNumber);
        BiDirectionalRadWhereUtilities.printDebug("Successfully created: " + aAccessionNumber);
        return aAccessionNumber;
    }

    private String generateRadWhereAccessionOnlyString(List<WorklistOrder> anOrders) {
        ImmutableList.Builder<String> builder = ImmutableList.builder();
        for(WorklistOrder o : anOrders) {
            builder.add(getCleanedAccessionNumber(o));
        }

        return StringJoin.collectionJoin(builder.build(), ",");
    }

    private String getCleanedAccessionNumber(WorklistOrder anOrder) {
        // The order's own postfix is passed to stripPostFix, so the same accession can strip
        // differently on different orders.
        String strippedAccessionNumber = mPostFixStripper.stripPostFix(anOrder.getAccessionNumber(), anOrder.getAccessionNumberPostFix());
        DebugUtilities.printTrace("RadWhereAccessionNumberBuilder: strip acc# '%s' to '%s' ( ZAP post fix is '%s' )", anOrder.getAccessionNumber(), strippedAccessionNumber, anOrder.getAccessionNumberPostFix());
        return strippedAccessionNumber;
    }

    private ImmutableList<WorklistOrder> retrieveOrdersFor(List<WorkflowItemId> aWorkflowItemIds) throws IllegalArgumentException {
        // Orders are looked up only by the accession numbers taken from the ids.
        final ImmutableList<WorklistOrder> orders = WorklistServiceQueryUtils.queryWorklistOrdersWithoutReports(
            mWorklistDataService.getWorklistService(),
            com.syrobex.datamodels.worklist.util.WorklistOrderUtils.transformToAccessionNumbers(aWorkflowItemIds)
        );

        List<WorkflowItemId> notFound = new ArrayList<WorkflowItemId>();
        notFound.addAll(aWorkflowItemIds);
        // Removes every id that a returned order accounts for, using WorkflowItemId equality;
        // whatever is left had no order.
        notFound.removeAll(Collections2.transform(orders, com.syrobex.datamodels.worklist.util.WorklistOrderUtils.EXTRACT_WORKFLOW_ITEM_ID));

        if(notFound.isEmpty()) {
            return orders;
        }

        StringBuilder sb = new StringBuilder("No order found for: ");
        sb.append(StringJoin.collectionJoin(notFound, ", "));

        // A single missing id fails the whole build, and the message lists every missing id.
        throw new IllegalArgumentException(sb.toString());
    }

    /**
     * Maps each procedure to "accession-procedureId" for one fixed stripped accession number.
     */
    private static class ProcedureStringCreator implements Function<WorklistRequestedProcedure, String> {
        private final String mAccessionNumber;

        public ProcedureStringCreator(String anAccessionNumber) {
            mAccessionNumber = anAccessionNumber;
        }

        @Override
        public String apply(WorklistRequestedProcedure anInput) {
            return mAccessionNumber + "-" + anInput.getRequestedProcedureId();
        }
    }

    /**
     * Maps an exact accession string to the number built for it, with the usual HashMap rules: a
     * put on an existing key replaces the value, and a missing key gives null.
     */
    private static class AccessionNumberCache {
        private final Map<String, RadWhereAccessionNumber> mAccesssionNumberStringMap = Maps.newHashMap();

        final void add(String aString, RadWhereAccessionNumber anAccessionNumber) {
            mAccesssionNumberStringMap.put(aString, anAccessionNumber);
        }

        final RadWhereAccessionNumber get(String aString) {
            return mAccesssionNumberStringMap.get(aString);
        }
    }
}
