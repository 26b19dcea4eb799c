/*
 * Prefetches images for a worklist order and its most recent prior accession, then reports one
 * completion to the caller's listener. startPrefetch wraps that listener in a
 * PrefetchCompletionCounter that expects one completion for the order plus one for the prior, if
 * there is one. The order is always sent to the search prefetch. The prior is first checked
 * against the local image count on a background call. It goes to the search prefetch only when
 * that count is null or not positive; a failed count just marks it complete.
 */
package MelvaVo;

import Viewer.Session.ViewerSession;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.viewer.dicomscp.InstanceCountQuery;
import com.syrobex.viewer.dicomsearch.SearchPrefetchTask;
import com.syrobex.worklist.integration.OrderPrefetchListener;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

public class OrderPrefetcher {

    static void startPrefetch(WorkflowItemId order, List<String> accessionNumbersToLoad,
            OrderPrefetchListener prefetchListener, ViewerSession session) {
        // Only the last entry is kept. For priors [A, B, C] the set is {C} and the counter expects
        // 2 completions; an empty list gives an empty set and an expected count of 1.
        Set<String> lastAccessionSet = lastAccessionSet(accessionNumbersToLoad);
        final PrefetchCompletionCounter prefetchListenerCounter =
                new PrefetchCompletionCounter(prefetchListener, 1 + lastAccessionSet.size());

        /*
         * First, prefetch the current order using the search query.
         */
        prefetchFromSearch(order.getPatientId(), order.getAccessionNumber(), prefetchListenerCounter, session);

        /*
         * Then the last accession is prefetched from the search as well, but only when no local images
         * are found for it.
         */
        for (String accessionNumber : lastAccessionSet) {
            // Each prior gets its own asynchronous local count check. Its completion comes either
            // from one of the callbacks below or from the search prefetch started for it.
            prefetchAccession(order.getPatientId(), accessionNumber, prefetchListenerCounter, session);
        }
    }

    /**
     * The current order and the no-local-images branch share this one entry into
     * SearchPrefetchTask, which is given the session's data source.
     */
    static void prefetchFromSearch(String workflowItemId, String accession, OrderPrefetchListener listener,
            ViewerSession session) {
        SearchPrefetchTask.startPrefetch(session.getDataSource(), session, workflowItemId, accession, listener);
    }

    private static void prefetchAccession(String workflowItemId, String accession, OrderPrefetchListener listener,
            ViewerSession session) {
        runImageCountCheck(accession, new CallAdapter() {

            // Receives the result of hasPositiveCount. True means local images already exist, so
            // this prior counts as done without any search prefetch.
            public void onImageCountResult(Boolean hasPositiveResult) {
                if (hasPositiveResult) {
                    listener.prefetchingComplete();
                } else {
                    // No local images were found, so prefetch the accession from the search.
                    prefetchFromSearch(workflowItemId, accession, listener, session);
                }
            }

            @Override
            public void handleException(Exception exception) {
                // Don't prefetch from the search if querying the image count caused an exception.
                listener.prefetchingComplete();
            }

            // The callable returns a Boolean, so the untyped result is cast and routed to
            // onImageCountResult.
            @Override
            public void handleSuccess(Object imageCount) {
                onImageCountResult((Boolean) imageCount);
            }
        });
    }

    @VisibleForTesting
    static Set<String> lastAccessionSet(List<String> accessions) {
        if (accessions.isEmpty()) {
            return ImmutableSet.of();
        } else {
            return ImmutableSet.of(accessions.get(accessions.size() - 1));
        }
    }

    @VisibleForTesting
    static boolean hasPositiveCount(Integer count) {
        return (count != null && count > 0);
    }

    /**
     * Runs the count query through CallableUtilities, with Invoker.EVENT_THREAD_INVOKER as the
     * invoker for the listener, so the caller returns before the count is known.
     */
    private static void runImageCountCheck(final String accessionNumber, CallListener<Boolean> imageCountListener) {
        CallableUtilities.execute(new Callable<Boolean>() {

            @Override
            public Boolean call() throws Exception {
                return countLocalImages();
            }

            private Boolean countLocalImages() throws Exception {
                Set<String> accessionSet = ImmutableSet.of(accessionNumber);
                Map<String, Integer> imageCountMap = new InstanceCountQuery().countByAccessionNumber(accessionSet);
                // An accession absent from the returned map yields null here, which
                // hasPositiveCount treats as no images.
                Integer imageCount = imageCountMap.get(accessionNumber);
                return hasPositiveCount(imageCount);
            }
        }, imageCountListener, Invoker.EVENT_THREAD_INVOKER);
    }

}
