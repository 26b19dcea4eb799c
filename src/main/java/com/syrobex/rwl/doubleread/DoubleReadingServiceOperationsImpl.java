/*
 * Runs report review service calls off the calling thread through one shared executor. Starting a
 * review executes a callable via CallableUtilities, delivers the outcome through the event thread
 * invoker, and keeps its task controller under the item id until the wrapped listener's finally
 * hook removes it. Cancelling first cancels that controller, then queues a service cancel on the
 * executor. The three cosign variants run their callable through a progress dialog backed by the
 * same executor and rethrow any failure as ServiceException. Feedback options come back as a
 * future from the executor, and dispose shuts the executor down, waiting up to three seconds
 * behind a progress dialog.
 */
package com.syrobex.rwl.doubleread;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.worklist.review.ReportReviewItem;
import com.syrobex.datamodels.worklist.review.ReportReviewItemId;
import com.syrobex.datamodels.worklist.review.ReportReviewParameters;
import com.syrobex.datamodels.worklist.review.ReportToReview;
import com.syrobex.datamodels.worklist.review.feedback.ReportReviewFeedback;
import com.syrobex.datamodels.worklist.review.feedback.ReportReviewFeedbackOptions;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.lib.guiutilities.progress.ProgressDialogInterface;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.reportreviewservice.lib.ReportReviewService1;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallListenerWrapper;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.DelegatingExecutorService;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class DoubleReadingServiceOperationsImpl implements DoubleReadingServiceOperations {
    /**
     * Delay argument given to both the dispose dialog and the cosigning dialogs.
     */
    private static final int DOUBLE_READING_PROGRESS_DIALOG_DELAY_IN_MILLIS = 1000;
    final ReportReviewService1 mService;
    final ExecutorService mExecutor;
    private final UserPromptInterface mUserPromptInterface;

    /**
     * Filled by startReportReview, emptied by the wrapped listener's finally hook, and read when
     * cancelling; put replaces any controller already held for the same item id.
     */
    final Map<ReportReviewItemId, TaskController<ReportToReview>> mStartReviewControllersByItemId = Maps
            .newHashMap();

    public DoubleReadingServiceOperationsImpl(ReportReviewService1 reportReviewService,
            UserPromptInterface userPromptInterface) {
        // Wraps a BoundedExecutor built with a bound of 1 so it can serve as the ExecutorService
        // that the other constructor takes.
        this(reportReviewService, new DelegatingExecutorService(new BoundedExecutor(1)), userPromptInterface);
    }

    /**
     * Lets a caller supply the executor, which then runs every start, cancel, cosign, feedback and
     * shutdown step in this class.
     */
    @VisibleForTesting
    public DoubleReadingServiceOperationsImpl(ReportReviewService1 reportReviewService, ExecutorService executor,
            UserPromptInterface userPromptInterface) {
        mService = reportReviewService;
        mUserPromptInterface = userPromptInterface;
        mExecutor = executor;
    }

    @Override
    public void startReportReview(ReportReviewItem item, CallListener<ReportToReview> listener) {
        // The listener is wrapped so the map entry goes away once the call ends; the returned
        // controller is what a later cancel uses to stop this start.
        TaskController<ReportToReview> controller = CallableUtilities.execute(createStartReviewCallable(item),
                wrapStartReportReviewListener(listener, item.getItemId()), Invoker.EVENT_THREAD_INVOKER, mExecutor);
        mStartReviewControllersByItemId.put(item.getItemId(), controller);
    }

    private CallListener<ReportToReview> wrapStartReportReviewListener(CallListener<ReportToReview> callListener,
            final ReportReviewItemId id) {
        return new CallListenerWrapper<ReportToReview, ReportToReview>(callListener) {
            @Override
            public void handleFinally() {
                // Removed before delegating, so the item no longer counts as starting by the time
                // the caller's own finally handling runs.
                mStartReviewControllersByItemId.remove(id);
                super.handleFinally();
            }
        };
    }

    private Callable<ReportToReview> createStartReviewCallable(final ReportReviewItem item) {
        return new Callable<ReportToReview>() {
            @Override
            public ReportToReview call() throws Exception {
                // Runs on an executor thread; any exception it throws goes to the listener rather
                // than to the startReportReview caller.
                ReportToReview reportToReview = mService.startReportReview(item.getItemId());
                return reportToReview;
            }
        };
    }

    @Override
    public void cancelReportReview(ReportReviewItem item) {
        mExecutor.execute(createCancelReportReviewRunnable(item));
    }

    /**
     * The in-flight start is cancelled here, while the runnable is being built, so it happens at
     * once on the caller's thread; only the service cancel waits its turn on the executor.
     */
    private Runnable createCancelReportReviewRunnable(final ReportReviewItem item) {
        cancelRunningStartReportReview(item);
        return new Runnable() {

            @Override
            public void run() {
                try {
                    mService.cancelReportReview(item.getItemId());
                } catch (ServiceException serviceException) {
                    // The exception is logged and swallowed because this runs on the executor, so
                    // the caller of cancelReportReview gets no signal of failure.
                    DebugUtilities.printException("Error cancelling report review for accession ["
                            + item.getLeadingOrder().getAccessionNumber() + "]", serviceException);
                }
            }
        };
    }

    @Override
    public void dispose() {
        // Unlike the cosigning dialog, no executor is passed here; the dispose callable shuts down
        // and awaits mExecutor itself.
        ProgressDialogInterface<Boolean> progressDialog = mUserPromptInterface.buildProgressDialog(
                "Cancelling report reviews", "Please wait while cancelling report reviews",
                DOUBLE_READING_PROGRESS_DIALOG_DELAY_IN_MILLIS, false);
        progressDialog.setIndeterminateProgress(true);
        progressDialog.setCallable(createDisposeCallable());
        progressDialog.show();
        // Once show returns, the outcome is judged from the dialog's result, throwable and
        // cancelled state.
        if (!didDisposeWork(progressDialog)) {
            handleDisposeError(Optional.fromNullable(progressDialog.getThrowable()));
        }
    }

    /**
     * Succeeds only with no throwable, no cancellation and a non-null TRUE result; for example,
     * awaitTermination returning false after three seconds makes this false with no throwable,
     * which is then logged as a timeout.
     */
    private static boolean didDisposeWork(ProgressDialogInterface<Boolean> progressDialog) {
        Optional<Boolean> result = Optional.fromNullable(progressDialog.getResult());

        return progressDialog.getThrowable() == null && !progressDialog.isCancelled() && result.isPresent()
                && Boolean.TRUE.equals(result.get());
    }

    /**
     * An absent throwable is reported as a timeout, which also covers a dialog cancelled without
     * error or a null result.
     */
    private static void handleDisposeError(Optional<Throwable> throwable) {
        String errorMessage = "Error while cancelling report reviews. ";
        if (throwable.isPresent()) {
            DebugUtilities.printException(errorMessage, throwable.get());
        } else {
            DebugUtilities.printError(errorMessage + " The timeout was reached.");
        }
    }

    private Callable<Boolean> createDisposeCallable() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Shutdown refuses new tasks but lets queued ones finish; awaitTermination returns
                // false if they are still running after three seconds.
                mExecutor.shutdown();
                return mExecutor.awaitTermination(3, TimeUnit.SECONDS);
            }
        };
    }

    /**
     * Does nothing when no controller is stored, such as when the start has already finished and
     * its finally hook removed the entry, or no start was made.
     */
    private void cancelRunningStartReportReview(ReportReviewItem item) {
        Optional<TaskController<ReportToReview>> controller = getControllerForItemId(item.getItemId());
        if (!controller.isPresent()) {
            return;
        }
        controller.get().cancel();
    }

    @Override
    public void cosign(final ReportReviewItem item, final ReportReviewFeedback feedback,
            final String originalReportVersion) throws ServiceException {

        ProgressDialogInterface<Void> progressDialog = buildCoSigningProgressDialog(
                createCosignCallable(item, feedback, originalReportVersion));

        // The cosign callable runs on the executor through the dialog; its failure is only visible
        // afterwards through getThrowable.
        progressDialog.show();

        // Any throwable from the callable is wrapped, so the caller sees a ServiceException; with
        // none, the method returns normally.
        if (progressDialog.getThrowable() != null) {
            throw new ServiceException("Error cosigning", progressDialog.getThrowable());
        }
    }

    private Callable<Void> createCosignCallable(final ReportReviewItem item, final ReportReviewFeedback feedback,
            final String originalReportVersion) {
        return new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Only the item id is sent to the service, together with the feedback and the
                // version string as given.
                mService.cosign(item.getItemId(), feedback, originalReportVersion);
                return null;
            }
        };
    }

    private Optional<TaskController<ReportToReview>> getControllerForItemId(ReportReviewItemId itemId) {
        return Optional.fromNullable(mStartReviewControllersByItemId.get(itemId));
    }

    @Override
    public void cosignWithEdit(final ReportReviewItem item, final ReportReviewFeedback feedback,
            final String modifiedReportText, final String originalVersion,
            final ReportReviewParameters reviewParameters) throws ServiceException {

        // Follows the same dialog pattern as cosign, but the callable sends the modified report
        // text and review parameters.
        ProgressDialogInterface<Void> progressDialog = buildCoSigningProgressDialog(
                createCosignWithEditCallable(item, feedback, modifiedReportText, originalVersion, reviewParameters));

        progressDialog.show();

        if (progressDialog.getThrowable() != null) {
            throw new ServiceException("Error cosignWithEdit", progressDialog.getThrowable());
        }

    }

    private Callable<Void> createCosignWithEditCallable(final ReportReviewItem item,
            final ReportReviewFeedback feedback, final String modifiedReportText, final String originalVersion,
            final ReportReviewParameters reviewParameters) {
        return new Callable<Void>() {

            @Override
            public Void call() throws Exception {
                // The edited text, the version and the parameters are passed to the service
                // unchanged.
                mService.cosignModifiedReport(item.getItemId(), feedback, modifiedReportText, originalVersion,
                        reviewParameters);
                return null;
            }
        };
    }

    @Override
    public void cosignApprovalReview(final ReportReviewItem item, final String originalReportVersion)
            throws ServiceException {

        // Same dialog pattern again; this variant sends no feedback, only the item id and version.
        ProgressDialogInterface<Void> progressDialog = buildCoSigningProgressDialog(
                createCosignApprovalReviewCallable(item, originalReportVersion));

        progressDialog.show();

        if (progressDialog.getThrowable() != null) {
            throw new ServiceException("Error cosignApprovalReview", progressDialog.getThrowable());
        }

    }

    private Callable<Void> createCosignApprovalReviewCallable(final ReportReviewItem item,
            final String originalReportVersion) {
        return new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                mService.cosignReviewApproval(item.getItemId(), originalReportVersion);
                return null;
            }
        };
    }

    private ProgressDialogInterface<Void> buildCoSigningProgressDialog(Callable<Void> callable) {

        // Passing mExecutor makes cosign work share the executor with the start and cancel tasks.
        ProgressDialogInterface<Void> progressDialog = mUserPromptInterface.buildProgressDialog("Cosigning",
                "Please wait while cosigning...", DOUBLE_READING_PROGRESS_DIALOG_DELAY_IN_MILLIS, false, mExecutor);
        progressDialog.setIndeterminateProgress(true);
        progressDialog.setCallable(callable);
        return progressDialog;
    }

    @Override
    public Future<ReportReviewFeedbackOptions> getReportReviewFeedbackOptions(final String language) {
        Callable<ReportReviewFeedbackOptions> feedbackOptionsCallable = new Callable<ReportReviewFeedbackOptions>() {
            @Override
            public ReportReviewFeedbackOptions call() throws Exception {
                return mService.getReportReviewFeedbackOptions(language);
            }
        };
        // The future is handed back as is; per the ExecutorService contract, submitting after
        // dispose has shut the executor down is rejected with RejectedExecutionException.
        Future<ReportReviewFeedbackOptions> future = mExecutor.submit(feedbackOptionsCallable);
        return future;
    }
}
