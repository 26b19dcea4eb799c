/*
 * Resolves a RadWhere accession string back into workflow item ids, keyed by each entry's position
 * in the comma-separated string. The entry itself, the part before each hyphen (with the rest kept
 * as a procedure id), and every variant that applyPostFixes returns for these all become lookup
 * keys pointing at that position. One service query fetches the orders for all keys. An order is
 * accepted only if it carries every procedure id requested under its accession number, and it then
 * adds one id per position that refers to it. WorkflowItemIdResolutionResult then judges whether
 * the positions resolved unambiguously.
 */
package com.syrobex.rwl.integration.radwhere.bidirectional.com32server;

import DataStructures.Pair;

import StringUtilities.StringCheck;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.base.Preconditions;
import com.google.common.base.Splitter;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.lib.desktoputilities.util.PostFixStripper;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dataservice.WorklistServiceQueryUtils;
import com.syrobex.rwl.integration.radwhere.bidirectional.BiDirectionalRadWhereUtilities;

import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class WorklistDataServiceWorkflowItemIdResolver implements WorkflowItemIdsResolver {

    private final WorklistDataService mWorklistDataService;
    private final PostFixStripper mPostFixStripper;

    public WorklistDataServiceWorkflowItemIdResolver(WorklistDataService aWorklistDataService, PostFixStripper aPostFixStripper) {
        mWorklistDataService = aWorklistDataService;
        mPostFixStripper = aPostFixStripper;
    }

    @Override
    public WorkflowItemIdResolutionResult resolveWorkflowItemIds(String aRadWhereAccessionNumberString) {
        BiDirectionalRadWhereUtilities.printDebug("Querying WorklistDataService for orders matching radWhereAccessionNumber: " + aRadWhereAccessionNumberString);

        final Multimap<String, Pair<Integer, String>> accessionNumberMap = extractAccessionNumberMap(aRadWhereAccessionNumberString, mPostFixStripper);

        Multimap<Integer, WorkflowItemId> itemIds = LinkedHashMultimap.create();
        // Throws NullPointerException before the service query when the current thread has no
        // context class loader.
        Preconditions.checkNotNull(Thread.currentThread().getContextClassLoader());

        ImmutableList<WorklistOrder> orders = WorklistServiceQueryUtils.queryWorklistOrdersWithoutReports(
            mWorklistDataService.getWorklistService(),
            accessionNumberMap.keySet()
        );

        if(orders.isEmpty()) {
            BiDirectionalRadWhereUtilities.printTrace("No order matching radWhereAccessionNumber: " + aRadWhereAccessionNumberString);
        }

        for(WorklistOrder worklistOrder : orders) {

            // Several positions can share an accession, so these pairs may come from different
            // entries, and a pair from a whole entry carries a null procedure id.
            Collection<Pair<Integer, String>> threadPairs = accessionNumberMap.get(worklistOrder.getAccessionNumber());

            // Null or blank procedure ids are filtered out, so a pair from a whole entry always
            // passes, while "A-5" requires order A to have procedure 5.
            if(asProcedureIds(worklistOrder).containsAll(onlyProcedureIds(threadPairs))) {
                BiDirectionalRadWhereUtilities.printDebug("matching order found:" + worklistOrder);
                String patientId = worklistOrder.getPatient().getPatientId();
                // Every position that referred to this accession gets the order's id, even
                // positions whose procedure ids came from another entry.
                for(Integer position : onlyPositions(threadPairs)) {
                    itemIds.put(position, new WorkflowItemId(worklistOrder.getAccessionNumber(), patientId));
                }
            }
            else {
                BiDirectionalRadWhereUtilities.printDebug("matching order not found since the order does not contain all" +
                        "the procedure ids, order has the following ids: " + asProcedureIds(worklistOrder) +
                        " and the required ids is: " + onlyProcedureIds(threadPairs));
            }
        }

        logUnresolvedProcedures(aRadWhereAccessionNumberString, itemIds);

        return new WorkflowItemIdResolutionResult(itemIds);
    }

    /**
     * Splits the string again with the same splitter as extractAccessionNumberMap so that the
     * positions line up; it only writes trace output.
     */
    private static void logUnresolvedProcedures(String aRadWhereAccessionNumberString, Multimap<Integer, WorkflowItemId> itemIds) {
        int position = 0;
        for(String procedure : Splitter.on(",").omitEmptyStrings().trimResults().split(aRadWhereAccessionNumberString)) {
            if(itemIds.get(position).isEmpty()) {
                BiDirectionalRadWhereUtilities.printTrace("No order found for " + procedure);
            }
            position++;
        }
    }

    /**
     * Keeps only the non-blank procedure ids, which are the ones an order must contain.
     */
    private Collection<String> onlyProcedureIds(Collection<Pair<Integer, String>> threadPairs) {
        return Collections2.transform(
            Collections2.filter(threadPairs, new Predicate<Pair<Integer, String>>() {
                @Override
                public boolean apply(Pair<Integer, String> aPair) {
                    return !StringCheck.isStringBlank(aPair.getSecond());
                }
            }),
            new Function<Pair<Integer, String>, String>() {
                @Override
                public String apply(final Pair<Integer, String> aPair) {
                    return aPair.getSecond();
                }
            }
        );
    }

    /**
     * Returns the entry positions of the pairs, one per pair, duplicates included.
     */
    private static Collection<Integer> onlyPositions(Collection<Pair<Integer, String>> threadPairs) {
        return Collections2.transform(threadPairs, new Function<Pair<Integer, String>, Integer>() {
            @Override
            public Integer apply(final Pair<Integer, String> aPair) {
                return aPair.getFirst();
            }
        });
    }

    private static Multimap<String, Pair<Integer, String>> extractAccessionNumberMap(String aRadWhereAccessionNumberString, PostFixStripper aPostFixStripper) {
        if(StringCheck.isStringBlank(aRadWhereAccessionNumberString)) {
            return ImmutableMultimap.of();
        }

        Multimap<String, Pair<Integer, String>> accessionNumberMap = LinkedHashMultimap.create();
        int position = 0;
        for(String procedure : Splitter.on(",").omitEmptyStrings().trimResults().split(aRadWhereAccessionNumberString)) {
            // The whole entry is also tried as an accession number. If an order numbered "A-5"
            // exists alongside order A with procedure 5, both land at the same position and the
            // result becomes ambiguous.
            Pair<Integer, String> pair = new Pair<Integer, String>(position, null);
            accessionNumberMap.put(procedure, pair);
            addPostFixedAccessions(accessionNumberMap, aPostFixStripper, procedure, pair);
            // Each hyphen splits the entry into an accession number and a procedure id
            for(int hyphenPosition : getHyphenPositions(procedure)) {
                String accessionNumber = procedure.substring(0, hyphenPosition);
                String procedureNumber = procedure.substring(hyphenPosition + 1, procedure.length());
                Pair<Integer, String> threadPair = new Pair<Integer, String>(position, procedureNumber);
                accessionNumberMap.put(accessionNumber, threadPair);
                addPostFixedAccessions(accessionNumberMap, aPostFixStripper, accessionNumber, threadPair);
            }
            position++;
        }
        return accessionNumberMap;
    }

    private static void addPostFixedAccessions(Multimap<String, Pair<Integer, String>> anAccessionNumberMap, PostFixStripper aPostFixStripper, String anAccessionNumber, Pair<Integer, String> aPair) {
        // Each string that applyPostFixes returns for the accession becomes a further key carrying
        // the same position and procedure id.
        for(String po : aPostFixStripper.applyPostFixes(anAccessionNumber)) {
            anAccessionNumberMap.put(po, aPair);
        }
    }

    /**
     * Returns the index of every '-' in the string, in ascending order; a blank string gives an
     * empty list.
     */
    static List<Integer> getHyphenPositions(final String anAccessionNumber) {
        if(StringCheck.isStringBlank(anAccessionNumber)) {
            return ImmutableList.of();
        }

        List<Integer> integers = Lists.newArrayList();
        Pattern p = Pattern.compile("-");
        Matcher m = p.matcher(anAccessionNumber);
        while(m.find()) {
            integers.add(m.start());
        }
        return ImmutableList.copyOf(integers);
    }

    /**
     * Lists the requested procedure ids of the order, used for the containsAll check against the
     * required ids.
     */
    private static Collection<String> asProcedureIds(WorklistOrder worklistOrder) {
        return Collections2.transform(worklistOrder.getRequestedProcedures(), new Function<WorklistRequestedProcedure, String>() {
            @Override
            public String apply(final WorklistRequestedProcedure aWorklistRequestedProcedure) {
                return aWorklistRequestedProcedure.getRequestedProcedureId();
            }
        });
    }
}
