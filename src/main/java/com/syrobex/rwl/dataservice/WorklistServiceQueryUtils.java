/*
 * Fetches worklist orders by accession number from a WorklistService and retries server failures.
 * Each public query wraps its server call in a Callable and hands it to
 * queryByAccessionNumberRobustly. That method makes up to three attempts, pauses after each
 * failure, and returns a caller-given default when all fail. Single-order queries go through
 * queryByAccessionNumberImpl, which turns any result count other than one into null. The pause
 * length is static state shared by all calls and switched by setRunningUnitTestMode.
 */
package com.syrobex.rwl.dataservice;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.worklistservice.lib.WorklistServices5;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

public class WorklistServiceQueryUtils {

    private static final int RETRY_DELAY_INTERVAL_MS = 1000;
    private static final int RETRY_ATTEMPTS = 3;
    /**
     * Read by sleepNoThrows on every retry: 1000 ms normally, 1 ms in unit test mode.
     */
    private static int mRetryDelayIntervalMs = RETRY_DELAY_INTERVAL_MS;

    public static void setRunningUnitTestMode(boolean runningUnitTestMode) {
        mRetryDelayIntervalMs = runningUnitTestMode ? 1 : RETRY_DELAY_INTERVAL_MS;
    }


    public static WorklistOrder queryWorklistOrderWithoutReports(WorklistService worklistService,
                                                                 String accessionNumber) {

        Callable<WorklistOrder> worklistOrderSupplier = () ->
                queryByAccessionNumberImpl(worklistService, accessionNumber, false);
        return queryASingleAccessionNumber(worklistOrderSupplier, accessionNumber);
    }

    public static WorklistOrder queryWorklistOrderWithReports(WorklistService worklistService,
                                                              String accessionNumber) {

        Callable<WorklistOrder> worklistOrderSupplier = () ->
                queryByAccessionNumberImpl(worklistService, accessionNumber, true);
        return queryASingleAccessionNumber(worklistOrderSupplier, accessionNumber);
    }

    private static WorklistOrder queryASingleAccessionNumber(Callable<WorklistOrder> worklistOrderSupplier,
                                                            String accessionNumber) {
        String errorMessage = "Could not fetch WorklistOrder for accession number \"" + accessionNumber + "\"";
        // null is the fallback, so a caller gets null both when all attempts fail and when the
        // server returns zero or several orders.
        return queryByAccessionNumberRobustly(worklistOrderSupplier, errorMessage, null);
    }

    public static ImmutableList<WorklistOrder> queryWorklistOrdersWithoutReports(WorklistService worklistService,
                                                                            Collection<String> accessionNumbers) {

        // Both the input and the server result are copied into ImmutableLists; Guava's copyOf
        // throws NullPointerException on a null element.
        Callable<ImmutableList<WorklistOrder>> worklistOrdersSupplier = () ->
            ImmutableList.copyOf(worklistService.getWorklistServices5()
                .getOrdersByAccessionNumbersWithoutReports(ImmutableList.copyOf(accessionNumbers)));
        String errorMessage = "Could not fetch WorklistOrders for list of accession numbers \""
                + accessionNumbers + "\"";
        // An empty list, not null, is returned after three failed attempts.
        return queryByAccessionNumberRobustly(worklistOrdersSupplier, errorMessage, ImmutableList.of());
    }


    private static WorklistOrder queryByAccessionNumberImpl(WorklistService worklistService,
                                                            String accessionNumber,
                                                            boolean withReports)
            throws ServiceException {
        WorklistServices5 worklistServices5 = worklistService.getWorklistServices5();

        ImmutableList<String> singleAccessionNumberList = ImmutableList.of(accessionNumber);
        List<WorklistOrder> results;
        if (withReports) {
            results = worklistServices5.getOrdersByAccessionNumbers(singleAccessionNumberList);
        } else {
            results = worklistServices5.getOrdersByAccessionNumbersWithoutReports(singleAccessionNumberList);
        }

        // A result of zero or several orders is logged and gives null without a retry, because no
        // ServiceException is thrown.
        if (results.size() == 1) {
            return results.get(0);
        }
        String error = "Query to fetch the WorklistOrder for accession number: \"" +
                        accessionNumber + "\" returned " + results.size()
                        + " order(s). We expected to be 1.";
        DebugUtilities.printError(error);
        return null;
    }

    private static <T> T queryByAccessionNumberRobustly(Callable<T> toTry, String errorMessage, T defaultReturnValue) {
        int attempts = 0;
        // Example: two ServiceExceptions and then a success log attempts 1 and 2, sleep twice, and
        // return the third call's value. Three failures sleep three times, about 3 s in normal
        // mode, before the default is returned.
        while (attempts < WorklistServiceQueryUtils.RETRY_ATTEMPTS) {
            try {
                return toTry.call();
            } catch (ServiceException e) {
                DebugUtilities.printException(errorMessage + " - attempt: " + (attempts + 1), e);
                sleepNoThrows();
                attempts++;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return defaultReturnValue;
    }

    private static void sleepNoThrows() {
        try {
            Thread.sleep(mRetryDelayIntervalMs);
        } catch (InterruptedException e) {
            // Restores the interrupt flag before throwing. The IllegalStateException escapes the
            // retry loop because it is raised inside a catch block, not the try.
            Thread.currentThread().interrupt();
            throw new IllegalStateException();
        }
    }
}
