/*
 * Picks how orders are fetched by patient id. Patient ids are never batched: both strategies hand
 * a per-id query to queryOrdersImpl, which calls it once per id and concatenates the results. The
 * service version decides only whether the reports flag is honoured (version 3) or ignored, with
 * reports always returned.
 */
package com.syrobex.rwl.dataservice.legacy;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.worklistservice.lib.WorklistQueryResult;
import com.syrobex.worklistservice.lib.WorklistSearchUtilities;
import com.syrobex.worklistservice.lib.WorklistServices1;
import com.syrobex.worklistservice.lib.WorklistServices3;

import java.util.List;

public class PatientIdQueryStrategyFactory {

    public static PatientIdQueryStrategy createQueryStrategy(LegacyVersionedWorklistServices services) {
        // Only version 3 has queryWithoutReports, so older services get the strategy that always
        // includes reports.
        if (services.isVersionSupported(3)) {
            return createWithoutReportsSupport(services);
        } else {
            return createAlwaysWithReports(services);
        }
    }

    private static PatientIdQueryStrategy createWithoutReportsSupport(final WorklistServices3 services) {
        return new PatientIdQueryStrategy() {

            @Override
            public List<WorklistOrder> queryOrders(List<String> patientIds, boolean withReports)
                    throws ServiceException {
                return queryOrdersImpl(new SinglePatientIdQuery() {
                    @Override
                    public List<WorklistOrder> queryOrders(String patientId) throws ServiceException {
                        // The captured withReports flag is passed through, so one flag applies to
                        // every patient id in the call.
                        Match match = WorklistSearchUtilities.buildPatientIdMatch(patientId);
                        return LegacyServiceUtilities.queryOrders(services, match, withReports);
                    }
                }, patientIds);
            }
        };
    }

    private static PatientIdQueryStrategy createAlwaysWithReports(final WorklistServices1 services) {
        return new PatientIdQueryStrategy() {
            @Override
            public List<WorklistOrder> queryOrders(List<String> patientIds, boolean withReports)
                    throws ServiceException {
                return queryOrdersImpl(new SinglePatientIdQuery() {
                    @Override
                    public List<WorklistOrder> queryOrders(String patientId) throws ServiceException {
                        Match match = WorklistSearchUtilities.buildPatientIdMatch(patientId);
                        // withReports is ignored; query always includes reports.
                        MatchResult<WorklistQueryResult> result = services.query(match);
                        return result.getResult().getOrders();
                    }
                }, patientIds);
            }
        };
    }

    /**
     * Runs the single-id query for each id in order and joins the results into one immutable list;
     * e.g. ids ["P1", "P2"] give P1's orders followed by P2's. An empty list makes no service
     * calls and returns an empty list; an exception from any call aborts the whole query.
     */
    static List<WorklistOrder> queryOrdersImpl(SinglePatientIdQuery query, List<String> patientIds)
            throws ServiceException {
        ImmutableList.Builder<WorklistOrder> orders = ImmutableList.builder();
        for (String patientId : patientIds) {
            orders.addAll(query.queryOrders(patientId));
        }
        return orders.build();
    }

    /**
     * One service call for one patient id; lets both strategies share the loop in queryOrdersImpl.
     */
    interface SinglePatientIdQuery {

        List<WorklistOrder> queryOrders(String patientId) throws ServiceException;
    }
}
