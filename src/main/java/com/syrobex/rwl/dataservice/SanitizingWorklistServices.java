/*
 * Wraps another EnhancedWorklistServices and passes every order list it returns through
 * WorklistOrderValidationUtilities.validateOrders together with the notifier. For worklist
 * queries, when the server reports a superset of matches, it also filters the orders on the client
 * and then marks the result as exact. Counts, properties, version checks and the data service
 * setter are forwarded unchanged.
 */
package com.syrobex.rwl.dataservice;

import DataModels.SearchFramework.ComparableMatch;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;

import Notification.Notifier;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.worklistservice.lib.WorklistId;
import com.syrobex.worklistservice.lib.WorklistOrderValidationUtilities;
import com.syrobex.worklistservice.lib.WorklistQueryResult;
import com.syrobex.worklistservice.lib.WorklistSearchUtilities;
import com.syrobex.worklistservice.lib.exception.UnsupportedQueryServiceException;

import java.util.List;
import java.util.Map;

/**
 * EnhancedWorklistServices wrapper sanitizing orders coming from the server.
 */
public class SanitizingWorklistServices implements EnhancedWorklistServices {
    /**
     * Every result leaving sanitizeMatchResult carries this flag, because by then any superset has
     * been filtered down to the match.
     */
    private static final boolean NOT_SUPERSET = false;

    private final Notifier mNotifier;
    private final EnhancedWorklistServicesDelegate mDelegate;

    public SanitizingWorklistServices(EnhancedWorklistServices delegate, Notifier notifier) {
        mDelegate = new EnhancedWorklistServicesDelegate(delegate);
        mNotifier = Preconditions.checkNotNull(notifier);
    }

    @Override
    public MatchResult<WorklistQueryResult> queryOrdersWithoutReports(WorklistId worklistId, Match match)
            throws ServiceException {
        return sanitizeMatchResult(getDelegate().queryOrdersWithoutReports(worklistId, match));
    }

    @Override
    public List<WorklistOrder> getOrdersByAccessionNumbers(List<String> accessionNumbers) throws ServiceException {
        return sanitizeOrders(getDelegate().getOrdersByAccessionNumbers(accessionNumbers));
    }

    @Override
    public List<WorklistOrder> getOrdersByAccessionNumbersWithoutReports(List<String> accessionNumbers) throws ServiceException {
        return sanitizeOrders(getDelegate().getOrdersByAccessionNumbersWithoutReports(accessionNumbers));
    }

    @Override
    public List<WorklistOrder> getOrdersByPatientIds(List<String> patientIds) throws ServiceException {
        return sanitizeOrders(getDelegate().getOrdersByPatientIds(patientIds));
    }

    @Override
    public List<WorklistOrder> getOrdersByPatientIdsWithoutReports(List<String> patientIds) throws ServiceException {
        return sanitizeOrders(getDelegate().getOrdersByPatientIdsWithoutReports(patientIds));
    }

    /**
     * Counts carry no orders, so nothing is sanitized here.
     */
    @Override
    public List<MatchResult<Integer>> queryOrderCounts(WorklistId worklistId, List<Match> matches)
            throws ServiceException {
        return getDelegate().queryOrderCounts(worklistId, matches);
    }

    @Override
    public Map<String, Object> getServiceProperties() throws ServiceException {
        return getDelegate().getServiceProperties();
    }

    @Override
    public boolean isVersionSupported(int interfaceVersion) {
        return getDelegate().isVersionSupported(interfaceVersion);
    }

    @Override
    public void setWorklistDataService(WorklistDataService worklistDataService) {
        getDelegate().setWorklistDataService(worklistDataService);
    }

    private EnhancedWorklistServicesDelegate getDelegate() {
        return mDelegate;
    }

    /**
     * Sanitizes first and filters second, so filtering only sees validated orders. Example: a
     * superset result of 50 orders is validated, then cut down to the orders that satisfy the
     * match. It is returned with the degraded-mode and truncated flags copied from the server
     * result.
     */
    private MatchResult<WorklistQueryResult> sanitizeMatchResult(MatchResult<WorklistQueryResult> matchResult)
            throws UnsupportedQueryServiceException {

        Match match = matchResult.getMatch();
        List<WorklistOrder> orders = sanitizeOrders(matchResult.getResult().getOrders());
        // The server marks a result as a superset when it did not fully narrow it to the match, so
        // the client applies the match itself.
        if (matchResult.isSuperset()) {
            orders = filterOrders(match, orders);
        }

        return MatchResult.create(
                match,
                new WorklistQueryResult(matchResult.getResult().isDegradedMode(), orders),
                NOT_SUPERSET,
                matchResult.isTruncated());
    }

    /**
     * Throws before filtering if the client cannot evaluate the match, since then neither side can
     * apply it.
     */
    private static List<WorklistOrder> filterOrders(Match match, List<WorklistOrder> orders)
            throws UnsupportedQueryServiceException {
        checkMatchSupported(match);
        return WorklistSearchUtilities.filterOrders(orders, match);
    }

    private static void checkMatchSupported(final Match match) throws UnsupportedQueryServiceException {
        if (!WorklistSearchUtilities.isSupported(match)) {
            // The message includes the match's string form from ComparableMatch, so the
            // unsupported query can be identified.
            throw new UnsupportedQueryServiceException("Neither server nor client support query: "
                    + ComparableMatch.getStringEquivalent(match));
        }
    }

    /**
     * Returns the list produced by the validation utility, which is also given the notifier.
     */
    private List<WorklistOrder> sanitizeOrders(List<WorklistOrder> orders) {
        return WorklistOrderValidationUtilities.validateOrders(orders, mNotifier);
    }

}
