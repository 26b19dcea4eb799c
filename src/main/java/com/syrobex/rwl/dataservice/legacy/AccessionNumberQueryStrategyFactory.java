/*
 * Chooses how orders are fetched by accession number, based on what the legacy worklist service
 * offers. The public method reads the "Dictated Query Support" service property and the version
 * support, then returns one of three anonymous strategies. These are a single batched query that
 * honours the reports flag (version 3), a single batched query that always includes reports, or
 * one query per accession number that always includes reports. The two batched paths share
 * buildOrderMatchQuery.
 */
package com.syrobex.rwl.dataservice.legacy;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.worklistservice.lib.WorklistQueryResult;
import com.syrobex.worklistservice.lib.WorklistSearchUtilities;
import com.syrobex.worklistservice.lib.WorklistServices1;
import com.syrobex.worklistservice.lib.WorklistServices2;
import com.syrobex.worklistservice.lib.WorklistServices3;

import java.util.List;

public class AccessionNumberQueryStrategyFactory {

    public static AccessionNumberQueryStrategy createQueryStrategy(LegacyVersionedWorklistServices services) {
        // The feature flag decides between batching all accession numbers into one query and
        // querying them one at a time.
        boolean supported = LegacyServiceUtilities.isFeatureSupported(services, "Dictated Query Support");
        return createQueryStrategy(services, supported);
    }

    private static AccessionNumberQueryStrategy createQueryStrategy(LegacyVersionedWorklistServices services,
            boolean dictatedQuerySupported) {
        if (dictatedQuerySupported) {
            // Only version 3 offers a query without reports; older versions fall back to a
            // strategy that ignores withReports.
            if (services.isVersionSupported(3)) {
                return createBatchedWithoutReportsSupport(services);
            } else {
                return createBatchedAlwaysWithReports(services);
            }
        } else {
            return createNonBatchedAlwaysWithReports(services);
        }
    }

    private static AccessionNumberQueryStrategy createBatchedWithoutReportsSupport(final WorklistServices3 services) {
        return new AccessionNumberQueryStrategy() {

            @Override
            public List<WorklistOrder> queryOrders(List<String> accessionNumbers, boolean withReports)
                    throws ServiceException {
                Match match = buildOrderMatchQuery(accessionNumbers);
                return LegacyServiceUtilities.queryOrders(services, match, withReports);
            }
        };
    }

    private static AccessionNumberQueryStrategy createBatchedAlwaysWithReports(final WorklistServices2 services) {
        return new AccessionNumberQueryStrategy() {
            @Override
            public List<WorklistOrder> queryOrders(List<String> accessionNumbers, boolean withReports)
                    throws ServiceException {
                Match match = buildOrderMatchQuery(accessionNumbers);
                // withReports is ignored here: query always returns reports.
                MatchResult<WorklistQueryResult> result = services.query(match);
                return result.getResult().getOrders();
            }
        };
    }

    /**
     * Builds one Match holding a single Clause with an accession-number equality term built from
     * the whole list, so all numbers go out in one service call.
     */
    static Match buildOrderMatchQuery(List<String> accessionNumbers) {
        return new Match(new Clause(WorklistSearchUtilities.buildAccessionNumberEqualityTerm(accessionNumbers)));
    }

    private static AccessionNumberQueryStrategy createNonBatchedAlwaysWithReports(final WorklistServices1 services) {

        return new AccessionNumberQueryStrategy() {

            @Override
            public List<WorklistOrder> queryOrders(List<String> accessionNumbers, boolean withReports)
                    throws ServiceException {
                ImmutableList.Builder<WorklistOrder> orders = ImmutableList.builder();
                // One service call per accession number, with results concatenated in input order;
                // e.g. ["A1", "A2"] makes two query calls, and an empty list makes none and
                // returns an empty list. A duplicated number is queried again and its orders
                // appear twice.
                for (String accessionNumber : accessionNumbers) {
                    orders.addAll(queryOrdersForAccessionNumber(accessionNumber));
                }
                return orders.build();
            }

            private List<WorklistOrder> queryOrdersForAccessionNumber(String accessionNumber)
                    throws ServiceException {
                Match match = WorklistSearchUtilities.buildOrderMatchQuery(accessionNumber);
                MatchResult<WorklistQueryResult> result = services.query(match);
                return result.getResult().getOrders();
            }
        };
    }
}
