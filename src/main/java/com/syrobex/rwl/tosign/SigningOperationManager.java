/*
 * Runs the signing workflow for a to-sign item: loading its report while taking a server-side
 * signature lock, signing it, and reassigning it. All of this work is submitted as tasks to one
 * shared executor. Sign and reassign wrap their request in a progress dialog and rethrow any
 * failure. Loading runs a cancellable task whose result goes to a listener through the
 * event-thread invoker. The inner lock manager records which item ids hold a signature started on
 * the server; load cancellation, signing and requestCancel each remove entries from it. Signing
 * prefers SigningServices3 over SigningServices2, and reassignment requires SigningServices4.
 */
package com.syrobex.rwl.tosign;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.signing.ReportToSign;
import com.syrobex.datamodels.signing.SignatureType;
import com.syrobex.datamodels.signing.SigningItem;
import com.syrobex.datamodels.signing.SigningItemId;
import com.syrobex.datamodels.signing.SigningParametersBuilder;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklistcommon.LinkedOrders;
import com.syrobex.lib.guiutilities.progress.ProgressDialog;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.dataservice.OrderLinkingService;
import com.syrobex.rwl.dataservice.SigningService;
import com.syrobex.rwl.diagnosticcoding.SelectedDiagnosticCodes;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowReviewers;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowReviewersUtils;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.CancellableCallable;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.worklist.integration.WorklistDataServiceUser;
import com.syrobex.worklistservice.lib.SigningServices2;
import com.syrobex.worklistservice.lib.SigningServices3;
import com.syrobex.worklistservice.lib.SigningServices4;
import com.syrobex.worklistservice.lib.exception.ReportNotFoundException;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

import javax.swing.JComponent;

/**
 * Manages long-running operations related to reports or signing that must occur asynchronously.
 * <br/><br/>
 * This includes loading to-sign items and signing/reassigning reports through the signing services.
 * <br><br>
 * Serializes execution of the long-running operations by spawning them from the executor passed to its constructor.
 * Cancellable operations must implement CancellableCallable, which gives the ability to cancel the actual running
 * task. Normal cancel semantics are to cancel the running task when the next one is executed. This way,
 * only the most recent operation is executed; and all outdated requests are cancelled/ignored.
 *
 */
public class SigningOperationManager implements SigningServicesOperation {

    /**
     * Function object that extract a SigningItemId from a SigningItem object.
     */
    static final Function<SigningItem, SigningItemId> EXTRACT_SIGNING_ITEM_ID = new Function<SigningItem, SigningItemId>() {
        // Used with Lists.transform to turn signing items into their ids as a lazy view, so this
        // runs on each element access rather than once up front.
        @Override
        public SigningItemId apply(SigningItem signingItem) {
            return signingItem.getItemId();
        }
    };

    /**
     * Source of the versioned signing service facades; the getters below ask it again on every
     * call, and a null answer means that service level is not offered.
     */
    private final SigningService mSigningService;
    /**
     * Parent for every progress dialog; it may be absent but is never null.
     */
    private final Optional<JComponent> mParentComponent;
    /**
     * All sign, reassign, load and lock-release work is submitted to this one executor; the public
     * constructor supplies a BoundedExecutor built with 1.
     */
    private final Executor mSerializingExecutor;
    /**
     * Holds the ids of items whose signature was started on the server; it is shared by the load
     * task, doSign and requestCancel.
     */
    final SigningItemLockOperationManager mSigningItemLockOperationManager;

    /**
     * Checked for first name, last name and RIS id before a load tries to take a signature lock.
     */
    final WorklistDataServiceUser mCurrentUser;
    /**
     * Used only to find the leading order of an item during a load.
     */
    final OrderLinkingService mOrderLinkingService;

    /** The latest load signing item task, cancelled when a new load or a cancel is requested. */
    private TaskController<LoadedSigningItem> mLoadSigningItemTask = null;

    /**
     * The production constructor builds the executor itself and leaves all null checks to the
     * testing constructor.
     */
    public SigningOperationManager(SigningService signingServices, Optional<JComponent> parentComponent,
            WorklistDataServiceUser currentUser, OrderLinkingService orderLinkingService) {
        this(signingServices, parentComponent, currentUser, orderLinkingService, new BoundedExecutor(1));
    }

    /**
     * Visible for testing. Use the other Constructor in code.
     */
    @VisibleForTesting
    SigningOperationManager(SigningService signingServices, Optional<JComponent> parentComponent,
            WorklistDataServiceUser currentUser, OrderLinkingService orderLinkingService, Executor executor) {

        // Each dependency is null-checked here, so a bad argument fails at construction rather
        // than inside a background task; the lock manager is created fresh, so it tracks only
        // locks this instance started.
        mCurrentUser = checkNotNull(currentUser);
        mOrderLinkingService = checkNotNull(orderLinkingService);
        mParentComponent = checkNotNull(parentComponent);
        mSigningService = checkNotNull(signingServices);
        mSigningItemLockOperationManager = new SigningItemLockOperationManager();
        mSerializingExecutor = checkNotNull(executor);
    }

    /**
     * Returns the last task handed out by loadSigningItem, or null before the first load;
     * requestCancel does not clear it.
     */
    @VisibleForTesting
    TaskController<LoadedSigningItem> getLoadSigningItemTask() {
        return mLoadSigningItemTask;
    }

    /**
     * Signs the {@code reportContent} with the specified {@code reportVersion}.
     */
    @Override
    public String doSign(final SigningItemId signingItemId, final String reportVersion, final String reportContent,
            Optional<ResidentWorkflowReviewers> reviewers, SelectedDiagnosticCodes diagnosticCodes,
            SignatureType signatureType) throws ServiceException {

        // Only the id and content are checked; diagnosticCodes is dereferenced later inside the
        // request on the SigningServices3 path.
        checkNotNull(signingItemId);
        checkNotNull(reportContent);
        // The sign request is built here but runs as a task on the shared executor, behind a
        // dialog titled Sign Report.
        ProgressDialog progress = ToSignSwingBasedUtils.createProgressDialog(mParentComponent,
                mSerializingExecutor, createSignRequest(signingItemId, reportVersion, reportContent,
                        reviewers, diagnosticCodes, signatureType), "Sign Report");
        progress.show();

        // Any failure leaves the method here, before the lock entry below is dropped; a
        // ServiceException comes out as is, and any other throwable as an IllegalStateException.
        handleOperationException("Failed to sign item[" + signingItemId + "]", progress.getThrowable());

        // The cast holds because the request is a Callable<String> returning the service's sign
        // result.
        String result = (String) progress.getResult();
        // After a successful signature the item no longer counts as locked locally, so a later
        // lock release sends no cancel for it to the server.
        mSigningItemLockOperationManager.setSignatureUnlocked(signingItemId);
        return result;
    }

    /**
     * Reassigns the signing process to the specified {@code newAssigneeUsername}.
     */
    @Override
    public void doReassign(SigningItemId signingItemId, final String newAssigneeUsername) throws ServiceException {
        checkNotNull(signingItemId);
        checkNotNull(newAssigneeUsername);

        // Reassignment also runs on the shared executor, behind a dialog titled Reassign Item.
        ProgressDialog progress = ToSignSwingBasedUtils.createProgressDialog(mParentComponent,
                mSerializingExecutor, createReassignRequest(signingItemId, newAssigneeUsername), "Reassign Item");
        progress.show();

        // A failure is rethrown here, so requestCancel below runs only after a successful
        // reassignment.
        handleOperationException("Failed to reassign item[" + signingItemId + "]", progress.getThrowable());
        // Once the item belongs to another user, the current load is cancelled and every held
        // signature lock is released; the returned latch is not awaited, so this returns without
        // waiting for that release.
        requestCancel();
    }

    /**
     * @return true if the signing services can perform user reassignments
     */
    @Override
    public boolean canReassign() {
        // True exactly when the signing service offers SigningServices4, which the reassign
        // request needs.
        return getSigningServices4() != null;
    }

    /**
     * <p>Requests cancel of the current load signing item task and releases all held signature locks on the
     * serializing executor. The returned latch counts down once the locks have been released.
     */
    @Override
    public CountDownLatch requestCancel() {
        // Null until the first loadSigningItem call, so there is nothing to cancel before then.
        if (mLoadSigningItemTask != null) {
            mLoadSigningItemTask.cancel();
        }
        // The release is queued on the shared executor instead of running here; callers that need
        // the locks gone must await the returned latch.
        return tryToCancelAllSignatureLocksInCallable();
    }

    /**
     * These getters may return null; callers test for null to choose which service level to use.
     */
    final SigningServices2 getSigningServices2() {
        return mSigningService.getSigningServices2();
    }

    final SigningServices3 getSigningServices3() {
        return mSigningService.getSigningServices3();
    }

    final SigningServices4 getSigningServices4() {
        return mSigningService.getSigningServices4();
    }

    /**
     * Builds the sign call without running it; the captured arguments are read only when the
     * executor runs it.
     */
    private Callable<String> createSignRequest(final SigningItemId signingItemId, final String reportVersion,
            final String reportContent, final Optional<ResidentWorkflowReviewers> reviewers,
            final SelectedDiagnosticCodes diagnosticCodes, final SignatureType signatureType) {
        return new Callable<String>() {
            @Override
            public String call() throws ServiceException {
                DebugUtilities.printTrace("Signing " + signingItemId + " with version [" + reportVersion
                        + "] for assigned users " + reviewers);

                // SigningServices3 is preferred because only its parameter builder can carry
                // reviewers, diagnostic codes and signature type.
                if (getSigningServices3() != null) {
                    SigningParametersBuilder parametersBuilder = SigningParametersBuilder.builder();
                    if (reviewers.isPresent()) {
                        // The raw Optional and Map come from the helper's untyped result;
                        // reviewers that map to no usernames leave the builder without reviewers.
                        Optional reviewerMap = ResidentWorkflowReviewersUtils.toOptionalUsernameMap(reviewers);
                        if (reviewerMap.isPresent()) {
                            parametersBuilder.withReviewers((Map) reviewerMap.get());
                        }
                    }
                    DebugUtilities.printTrace("Add diagnostic codes to SigningParametersBuilder "
                            + diagnosticCodes.getCodes());
                    // An empty code list is left off the parameters instead of being sent empty.
                    if (!diagnosticCodes.getCodes().isEmpty()) {
                        parametersBuilder.withDiagnosticCodes(diagnosticCodes.getCodes());
                    }
                    parametersBuilder.withSignatureType(signatureType);

                    // The argument order differs from the SigningServices2 call below: here the
                    // content comes before the version.
                    return getSigningServices3().signWithParameters(signingItemId, reportContent, reportVersion,
                                parametersBuilder.build());
                } else {
                    // On the SigningServices2 path, present reviewers make the task throw
                    // IllegalStateException, and diagnostic codes and signature type are not sent
                    // at all.
                    checkState(!reviewers.isPresent());

                    return getSigningServices2().sign(signingItemId, reportVersion, reportContent);
                }
            }
        };
    }

    /**
     * Builds the reassign call for the shared executor; it returns null because only success or
     * failure matters.
     */
    private Callable<Void> createReassignRequest(final SigningItemId signingItemId,
            final String newAssigneeUsername) {
        return new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                DebugUtilities.printTrace("Reassigning " + signingItemId + " to new assignee: "
                        + newAssigneeUsername);

                // The service level is read again when the task runs; without SigningServices4
                // this throws IllegalStateException with the given message.
                checkState(getSigningServices4() != null,
                    "Reassignment is not supported for SigningServices3 and earlier");

                getSigningServices4().reassignForSameLevel(signingItemId, newAssigneeUsername);
                return null;
            }
        };
    }

    /**
     * <p>Loads the report and data needed to sign it asynchronously. If there is already a load in progress,
     * then that is cancelled. No results will be provided.</p>
     *
     * @see CancellableCallable
     */
    @Override
    public void loadSigningItem(final SigningItem item, CallListener<LoadedSigningItem> callListener) {
        // The previous load is cancelled before the new one starts, so an outdated load is asked
        // to stop as soon as a newer item is requested.
        if (mLoadSigningItemTask != null) {
            mLoadSigningItemTask.cancel();
        }
        // The controller is kept so the next load or requestCancel can cancel this one.
        mLoadSigningItemTask = CallableUtilities.execute(getLoadSigningItemCallable(item), callListener,
                Invoker.EVENT_THREAD_INVOKER, mSerializingExecutor);
    }

    /**
     * Builds the load task, which gets the report, then tries the lock, then finds the leading
     * order, checking for cancellation between steps; a cancelled load returns null instead of a
     * LoadedSigningItem.
     */
    private CancellableCallable<LoadedSigningItem> getLoadSigningItemCallable(final SigningItem item) {
        return new CancellableCallable<LoadedSigningItem>() {
            // Volatile so that a cancel set from another thread is seen by call at its next check.
            private volatile boolean mIsCancelled = false;

            @Override
            public LoadedSigningItem call() throws Exception {
                // Records whether this run started a signature, so a later cancel check knows it
                // must release it.
                boolean locked = false;
                boolean userMissingInformationToSign = false;

                // The first two checks pass false because no lock is held yet; the third passes
                // the real flag.
                if (handleCancelled(locked)) { return null; }
                // A service failure or a missing report throws out of call here; unlike the lock
                // step below, these are not caught.
                ReportToSign reportToSign = getReportOrThrow(item);

                if (handleCancelled(locked)) { return null; }

                // A failure to start the signature does not abort the load: the report is still
                // returned, unlocked, with the error attached.
                Optional<ServiceException> lockException = Optional.absent();
                try {
                    // A user lacking a first name, last name or RIS id gets the report without a
                    // lock and with the missing-information flag set, and no signature is started.
                    if (canSign(mCurrentUser)) {
                        // If this id is already held, no server call is made; otherwise all other
                        // held locks are cancelled first.
                        mSigningItemLockOperationManager.tryToStartSignature(item.getItemId());
                        locked = true;
                    } else {
                        userMissingInformationToSign = true;
                    }
                } catch (ServiceException e) {
                    lockException = Optional.of(e);
                }

                // Example: if cancel arrives after the lock was taken above, handleCancelled(true)
                // cancels the signature on the server and drops the id from the lock set.
                if (handleCancelled(locked)) { return null; }

                // The result constructor rejects a null leading order with a NullPointerException.
                WorklistOrder leadingOrder = ToSignSwingBasedUtils.findLeadingOrder(item, mOrderLinkingService);

                return new LoadedSigningItem(reportToSign, locked, leadingOrder, lockException, item,
                        userMissingInformationToSign);
            }

            // Returns true when the load should stop; when a lock is held it first sends the
            // server cancel, whose ServiceException is only logged, and then removes the local
            // entry.
            private boolean handleCancelled(boolean isLocked) throws Exception {
                if (mIsCancelled) {
                    DebugUtilities.printWarning("Signing item load for itemId [" + item.getItemId() + "] cancelled.");
                    if (isLocked) {
                        cancelSignatureRequest(item.getItemId());
                        mSigningItemLockOperationManager.setSignatureUnlocked(item.getItemId());
                    }
                    return true;
                }
                return false;
            }

            private boolean canSign(WorklistDataServiceUser currentUser) {
                if (!SigningRequirementUtils.hasRequiredInformationToSign(currentUser)) {
                    DebugUtilities.printWarning("Not starting the signature since the current user is "
                        + "missing some information to sign.");
                    return false;
                }
                return true;
            }

            // Calls the batch getReports with a one-item id list and picks this item's entry out
            // of the returned map.
            private ReportToSign getReportOrThrow(SigningItem item)
                    throws ServiceException, ReportNotFoundException {

                List<SigningItemId> itemIdToSignList = Lists.transform(Lists.newArrayList(item),
                        EXTRACT_SIGNING_ITEM_ID);

                Map<SigningItemId, ReportToSign> allReports = getSigningServices2().getReports(itemIdToSignList);

                // The map may lack the id; that case becomes a ReportNotFoundException rather than
                // a null report.
                if (!allReports.containsKey(item.getItemId())) {
                    throw new ReportNotFoundException("Error occured on getting the report to sign["
                            + item.getItemId() + "]");
                }

                return allReports.get(item.getItemId());
            }

            // Only sets the flag; a step already in progress runs on until the next check in call.
            @Override
            public void cancel() {
                mIsCancelled = true;
            }
        };
    }

    /**
     * A ServiceException propagates, so tryToStartSignature does not record the lock.
     */
    final void startSignatureRequest(SigningItemId signingItemId) throws ServiceException {
        getSigningServices2().startReportSignature(signingItemId);
    }

    /**
     * Failures are logged and swallowed, so a release of several locks continues past one that
     * fails.
     */
    final void cancelSignatureRequest(SigningItemId signingItemId) {
        try {
            getSigningServices2().cancelReportSignature(signingItemId);
        } catch (ServiceException e) {
            DebugUtilities.printException("Failed to cancel signature[" + signingItemId + "]", e);
        }
    }

    /**
     * Runs the release as a task on the shared executor and returns a latch with a count of one,
     * which reaches zero once that task has cleared the lock set.
     */
    private CountDownLatch tryToCancelAllSignatureLocksInCallable() {
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        Runnable cancelAllLocksTask = new Runnable() {
            @Override
            public void run() {
                mSigningItemLockOperationManager.tryToCancelAllSignatureLocks();
                countDownLatch.countDown();
            }
        };
        mSerializingExecutor.execute(cancelAllLocksTask);
        return countDownLatch;
    }

    /** Handles thrown exception occurred during the operation */
    private static void handleOperationException(String message, Throwable throwable) throws ServiceException {
        // A null throwable means the operation succeeded, and nothing happens.
        if (throwable != null) {
            DebugUtilities.printException(message, throwable);

            // A ServiceException keeps its type to match the declared throws clause; any other
            // throwable is wrapped in an unchecked IllegalStateException.
            if (throwable instanceof ServiceException) {
                throw (ServiceException) throwable;
            } else {
                throw new IllegalStateException(throwable);
            }
        }
    }

    /**
     * Container class grouping the report, whether the report is locked and the worklist information
     * of a loaded signing item.
     */
    public static class LoadedSigningItem {
        private final WorklistOrder mLeadingOrder;
        private final ReportToSign mReport;
        private final boolean mLocked;
        private final Optional<ServiceException> mLockError;
        private final SigningItem mSigningItem;
        private final boolean mUserMissingInformationToSign;

        /**
         * Every object argument is null-checked; lockError is absent, not null, when no lock
         * failure happened.
         */
        public LoadedSigningItem(ReportToSign currentReport, boolean locked, WorklistOrder leadingWorklistOrder,
                Optional<ServiceException> lockError, SigningItem signingItem, boolean userMissingInformationToSign) {
            mUserMissingInformationToSign = userMissingInformationToSign;
            mSigningItem = checkNotNull(signingItem);
            mLockError = checkNotNull(lockError);
            mReport = checkNotNull(currentReport);
            mLeadingOrder = checkNotNull(leadingWorklistOrder);
            mLocked = locked;
        }

        /** Returns the leading order of the signing item */
        public WorklistOrder getLeadingOrder() {
            return mLeadingOrder;
        }

        public ReportToSign getReport() {
            return mReport;
        }

        public boolean isLocked() {
            return mLocked;
        }

        public Optional<ServiceException> getLockError() {
            return mLockError;
        }

        public SigningItem getSigningItem() {
            return mSigningItem;
        }

        /**
         * @return true when the logged in user must update his profile with required information to sign a report.
         */
        public boolean userMissingInformationToSign() {
            return mUserMissingInformationToSign;
        }

        /**
         * Example: orders {A, B, C} with leading order B give LinkedOrders(B, {A, C}); because the
         * rest is a set, duplicates and order are lost.
         */
        public LinkedOrders<WorklistOrder> getLinkedOrders() {
            Set<WorklistOrder> worklistOrders = Sets.newHashSet(getSigningItem().getWorklistOrders());
            worklistOrders.remove(getLeadingOrder());

            return new LinkedOrders<WorklistOrder>(getLeadingOrder(), worklistOrders);
        }
    }

    /**
     * Keeps track of those reports id we currently hold the signature locks for and
     * attempts to release those when instructed.
     */
    class SigningItemLockOperationManager {
        /**
         * Holds at most one id, because the only add follows a full clear in tryToStartSignature.
         */
        private final Set<SigningItemId> mLockedItemIds;

        public SigningItemLockOperationManager() {
            mLockedItemIds = Sets.newHashSet();
        }

        /**
         * Tries to start a signature. If successful, adds the signing item id to its lock set.
         *
         * @throws ServiceException if the signature could not be started
         */
        public void tryToStartSignature(SigningItemId signingItemToLock) throws ServiceException {
            checkNotNull(signingItemToLock);
            // we're done if we're locked on same item
            if (mLockedItemIds.contains(signingItemToLock)) {
                return;
            }

            // Starting a new item releases the previous lock first; a failed release is logged and
            // its id is still dropped.
            tryToCancelAllSignatureLocks();

            // If starting fails, the exception propagates with the set already empty, so the item
            // is not recorded as locked.
            startSignatureRequest(signingItemToLock);
            mLockedItemIds.add(signingItemToLock);
        }

        /**
         * Tries to cancel all signature locks and clears its lock set.
         */
        public void tryToCancelAllSignatureLocks() {
            // Each cancel swallows its own ServiceException, so every entry gets a cancel attempt
            // and the set is cleared regardless of failures.
            for (SigningItemId signingItemToUnlock : mLockedItemIds) {
                cancelSignatureRequest(signingItemToUnlock);
            }
            mLockedItemIds.clear();
        }

        /**
         * Removes the signing item specified from it lock set.
         * @param signingItemToLock item that has been unlocked
         */
        public void setSignatureUnlocked(SigningItemId signingItemToLock) {
            // Removing an absent id does nothing, and unlike the cancel path no server call is
            // made.
            mLockedItemIds.remove(signingItemToLock);
        }
    }
}
