/*
 * Coordinates one session with an external dictation application through a facade: startUp loads
 * it and logs in, and shutDown logs out, unloads it and stops the executor. Open, park, close,
 * query and accession-number operations are submitted as tasks to the one supplied executor and
 * return TaskController handles, and the blocking variants wait on those handles. Before acting on
 * an order, most operations compare the application's current dictation with the requested order
 * by partial matching. On a mismatch they log, skip the action and pass the application's current
 * dictation or the order id to a caller-supplied consumer. After shutDown the executor accepts no
 * new tasks.
 */
package com.syrobex.rwl.integration.radwhere.bidirectional;

import static DataStructures.CollectionUtilities.removeAll;
import static com.google.common.base.Preconditions.checkState;
import static com.syrobex.rwl.integration.radwhere.bidirectional.BiDirectionalRadWhereUtilities.printException;
import static com.syrobex.rwl.integration.radwhere.bidirectional.BiDirectionalRadWhereUtilities.printTrace;
import static com.syrobex.rwl.integration.radwhere.bidirectional.BiDirectionalRadWhereUtilities.printWarning;
import static com.syrobex.rwl.util.WorklistOrderUtils.extractAllWorkflowItemIdsAsList;
import static java.util.Objects.requireNonNull;
import static org.apache.commons.collections.CollectionUtils.isEqualCollection;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.rwl.dictation.DictationSystemLabels;
import com.syrobex.rwl.integration.ThirdPartyDictation;
import com.syrobex.rwl.integration.ThirdPartyDictationImpl;
import com.syrobex.rwl.integration.radwhere.RadWhereInitializationException;
import com.syrobex.rwl.integration.radwhere.bidirectional.BiDirectionalRadWhereUtilities.UserCloseDictationAction;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public class BiDirectionalRadWhereTransactionManager {
    private final BiDirectionalRadWhereFacade mRadWhereFacade;
    private final String mUsername;
    private final String mPassword;
    private final String mDictationSystemLabel;
    /**
     * When true, openReportInternal maximizes the application after every open attempt, whether
     * the open succeeded, failed or threw.
     */
    private final boolean mAlwaysShowRadWhere;
    /**
     * Every asynchronous operation in this class runs on this executor; shutDown shuts it down
     * after its own logout task finishes.
     */
    private final ExecutorService mRadWhereExecutor;
    /**
     * Shows the error dialogs raised by the blocking queries and by a failed signing.
     */
    private final UserPromptInterface mUserPromptInterface;

    /**
     * Rejects any dictation system other than the three accepted ones before storing anything; the
     * executor and prompt interface must be non-null, while the facade and credentials are stored
     * unchecked.
     */
    public BiDirectionalRadWhereTransactionManager(DictationSystemEnum dictationSystem,
            BiDirectionalRadWhereFacade radWhereFacade, String username, String password, boolean alwaysShowRadWhere,
            ExecutorService radWhereExecutor, UserPromptInterface userPromptInterface) {
        checkDictationSystem(dictationSystem);
        mRadWhereFacade = radWhereFacade;
        mUsername = username;
        mPassword = password;
        // This label is put into every log message and dialog text this class produces.
        mDictationSystemLabel = DictationSystemLabels.getLabel(dictationSystem);
        mAlwaysShowRadWhere = alwaysShowRadWhere;
        mRadWhereExecutor = requireNonNull(radWhereExecutor);
        mUserPromptInterface = requireNonNull(userPromptInterface);
    }

    /**
     * @return label that should be used when describing this dictation system
     */
    public String getDictationSystemLabel() {
        return mDictationSystemLabel;
    }

    /**
     * Loads the RadWhere utility and logs in to RadWhere.
     *
     * @throws RadWhereInitializationException if initialization fails.
     */
    public void startUp() throws RadWhereInitializationException {
        printTrace("starting up");
        try {
            // Load must come before login; a RadWhereException from either step is wrapped, with
            // the label and username, into RadWhereInitializationException.
            mRadWhereFacade.load();
            printTrace("initialized.");

            mRadWhereFacade.login(mUsername, mPassword);
            printTrace("logged in as " + mUsername);
        } catch (RadWhereException e) {
            throw new RadWhereInitializationException("Failed to connect to " + mDictationSystemLabel
                    + ". Unable to login to " + mDictationSystemLabel + " with user[" + mUsername + "]", e);
        }
    }

    /**
     * Logs out of and unloads the RadWhere utility, then shuts down the executor service.
     *
     * @throws RadWhereException if logout or unload fails, or the shutdown is interrupted.
     */
    public void shutDown() throws RadWhereException {
        try {
            // Logout and unload run as a task on the executor, and get() blocks until they finish,
            // so they complete before the executor is shut down; if logout throws, unload is
            // skipped and the executor is left running.
            CallableUtilities.executeAsync(() -> {
                printTrace("Attempting to log out of:" + mDictationSystemLabel);
                mRadWhereFacade.logout();
                printTrace("Logout succeeded.");

                mRadWhereFacade.unload();
                printTrace("Unload succeeded.");

                return null;
            }, "shutDown", mRadWhereExecutor).get();

            printTrace("Initiating shutdown of the executor service.");
            mRadWhereExecutor.shutdown();
            // Waits up to two minutes for queued tasks; the method then returns normally whether
            // or not they finished in time.
            mRadWhereExecutor.awaitTermination(2, TimeUnit.MINUTES);
            printTrace("Executor service shutdown successful.");
        } catch (InterruptedException e) {
            throw new RadWhereException("Failed to properly shut down executor service.", e);
        } catch (ExecutionException e) {
            // A RadWhereException thrown inside the task is rethrown unwrapped, and any other
            // cause is wrapped in a new RadWhereException.
            if (e.getCause() instanceof RadWhereException) {
                throw (RadWhereException) e.getCause();
            } else {
                throw new RadWhereException("Unexpected exception", e);
            }
        }
    }

    /**
     * Opens the order in RadWhere when only an order ID is provided.
     *
     * @param orderId the order ID that uniquely identifies the order.
     * @throws RadWhereException
     */
    public boolean openReportInRadWhere(UniversalWorkflowItemId orderId) throws RadWhereException {
        if (isOpenedInRadWhere(orderId)) {
            printTrace(orderId + " is already opened in " + mDictationSystemLabel);
            return true;
        }

        if (isReportOpenedInRadWhereInternal()) {
            mRadWhereFacade.closeReport(false);
        }

        // The open state is read again because closeReport may leave a report open, and the order
        // is only opened into an empty application.
        if (!isReportOpenedInRadWhereInternal()) {
            return openReportInternal(orderId);
        }

        printWarning("Ignoring the open command for: " + orderId
                + " because there is already an order opened in RadWhere");
        return false;
    }

    /**
     * Opens the order in a new thread (asynchronously).
     *
     * @param orderToBeOpened the order ID that uniquely identifies the order.
     * @param dictationUpdater notifies the caller if there was a synchronization issue between {@code orderToBeOpened}
     * and the user interface of the dictation system.
     * @see TaskController
     */
    public TaskController<Optional<ThirdPartyDictation>> openReportAndSynchronize(
            UniversalWorkflowItemId orderToBeOpened, Consumer<ThirdPartyDictation> dictationUpdater) {
        return CallableUtilities.executeAsync(() -> {
            Optional<ThirdPartyDictation> currentDictation = Optional.empty();

            printTrace("openReportAndSynchronize started.");
            // The boolean result is not used; the synch check that follows reads the application's
            // state again instead.
            openReportInRadWhere(orderToBeOpened);

            if (isRadWhereOutOfSynch(orderToBeOpened)) {
                printTrace("Cannot open the requested order ( " + orderToBeOpened
                        + "). Trying to synchronize with RadWhere.");
                dictationUpdater.accept(getCurrentDictationInRadWhere());
            } else {
                currentDictation = Optional
                        .of(ThirdPartyDictationImpl.createThirdPartyDictation(extractAllWorkflowItemIdsAsList(orderToBeOpened)));
            }

            printTrace("openReportAndSynchronize finished.");
            return currentDictation;
        }, "openReportAndSynchronize", mRadWhereExecutor);
    }

    /**
     * Returns true without closing when nothing is open or when the open report does not match
     * orderId. Otherwise it closes without signing, and on failure passes the application's
     * current dictation to dictationUpdater and returns false.
     */
    public TaskController<Boolean> parkReportAndSynchronize(UniversalWorkflowItemId orderId,
            Consumer<ThirdPartyDictation> dictationUpdater) {

        return CallableUtilities.executeAsync(() -> {
            if (!isReportOpenedInRadWhereInternal()) {
                printTrace("Nothing opened in " + mDictationSystemLabel + ". Nothing to close.");
                return true;
            }

            if (isRadWhereOutOfSynch(orderId)) {
                printWarning("Not closing report in " + mDictationSystemLabel + " because IV is not in synch with "
                        + mDictationSystemLabel + ". Asked to close [" + orderId + "] but " + mDictationSystemLabel
                        + " has [" + getCurrentDictationInRadWhere() + "]");
                return true;
            }

            boolean closeReportInRadWhere = closeReportInRadWhere(orderId, UserCloseDictationAction.DISCARD);
            if (!closeReportInRadWhere) {
                logCancelPressed(mDictationSystemLabel);
                dictationUpdater.accept(getCurrentDictationInRadWhere());
            }
            return closeReportInRadWhere;
        }, "parkReportAndSynchronize", mRadWhereExecutor);
    }

    /**
     * Closes the order.
     *
     * @param orderToClose the order ID that uniquely identifies the order to close.
     */
    public TaskController<Boolean> closeReportAndSynchronize(UniversalWorkflowItemId orderToClose,
            Consumer<UniversalWorkflowItemId> orderIdUpdater, UserCloseDictationAction action,
            BiDirectionalRadWhereDictationCache dictationCache) {

        return CallableUtilities.executeAsync(() -> {
            boolean closeReportInRadWhere;

            if (!isReportOpenedInRadWhereInternal()) {
                printTrace("Nothing opened in " + mDictationSystemLabel + ". Nothing to close.");
                return true;
            }

            // Captured before closing, so the cache entry removed later is the dictation that was
            // open, not whatever remains afterwards.
            ThirdPartyDictation radWhereDictation = getCurrentDictationInRadWhere();
            // SIGN skips this mismatch check because signReportInRadWhere attempts its own
            // resynchronization before signing.
            if (action != UserCloseDictationAction.SIGN && isRadWhereOutOfSynch(orderToClose)) {
                printWarning("Not closing report in " + mDictationSystemLabel + " because IV is not in synch with "
                        + mDictationSystemLabel + ". Asked to close [" + orderToClose + "] but " + mDictationSystemLabel
                        + " has [" + getCurrentDictationInRadWhere() + "]");
                return true;
            } else {
                closeReportInRadWhere = closeReportInRadWhere(orderToClose, action);
            }

            if (!closeReportInRadWhere) {
                logCancelPressed(mDictationSystemLabel);
            }

            if (action == UserCloseDictationAction.SIGN && !closeReportInRadWhere) {
                // Shows the dialog on the event thread and waits for it to return before falling
                // back to closing without signing.
                EventQueueUtilities.invokeAndWaitFromAnyThread(() -> {
                    mUserPromptInterface.showErrorDialog(mDictationSystemLabel + " - Report Signing Failed",
                            "Unable to sign report in " + mDictationSystemLabel + ", closing without signing.");
                });
                closeReportInRadWhere = closeReportInRadWhere(orderToClose, UserCloseDictationAction.DISCARD);
            }

            // Only an explicit DISCARD that succeeded clears the cache; the discard fallback after
            // a failed SIGN leaves action as SIGN and does not.
            if (action == UserCloseDictationAction.DISCARD && closeReportInRadWhere) {
                dictationCache.remove(radWhereDictation);
            }
            if (!closeReportInRadWhere) {
                orderIdUpdater.accept(orderToClose);
            }

            return closeReportInRadWhere;
        }, "closeReportAndSynchronize", mRadWhereExecutor);
    }

    private static void logCancelPressed(String dictationSystemLabel) {
        printTrace("Close in " + dictationSystemLabel + " failed. Most likely cancelled was pressed in "
                + dictationSystemLabel);
    }

    /**
     * Returns true only when no report is open afterwards; NOTHING therefore yields true only if
     * the report was already closed. checkState throws IllegalStateException when nothing is open,
     * and NOT_SPECIFIED throws IllegalStateException too; neither is caught, since only
     * RadWhereException turns into a logged false.
     */
    public boolean closeReportInRadWhere(UniversalWorkflowItemId orderToClose, UserCloseDictationAction action) {
        try {
            checkState(isReportOpenedInRadWhereInternal());
            switch (action) {
                case SIGN:
                    printTrace("Signing and closing " + orderToClose + " in RadWhere");
                    // Errors while signing are logged inside signReportInRadWhere, so success is
                    // judged solely by the open-state check below.
                    signReportInRadWhere(orderToClose);
                    break;
                case DISCARD:
                    printTrace("Closing " + orderToClose + " in RadWhere without signing it.");
                    mRadWhereFacade.closeReport(false);
                    break;
                case NOTHING:
                    printTrace("Not closing " + orderToClose + " in " + mDictationSystemLabel
                            + " since it was already closed from " + mDictationSystemLabel + ".");
                    break;
                case NOT_SPECIFIED:
                default:
                    throw new IllegalStateException("No information was saved regarding the state of the order in "
                            + mDictationSystemLabel + " " + orderToClose.getAccessionNumber());
            }

            return !isReportOpenedInRadWhereInternal();
        } catch (RadWhereException e) {
            printException("Error closing order in RadWhere: " + orderToClose, e);
            return false;
        }
    }

    /**
     * Submits the query to the executor and waits for it; on interruption or failure it shows an
     * error dialog and returns ThirdPartyDictation.NULL_DICTATION instead of throwing.
     */
    public ThirdPartyDictation getCurrentDictationInRadWhereBlocking() {
        Callable<ThirdPartyDictation> exercise = () -> getCurrentDictationInRadWhere();
        try {
            return CallableUtilities.executeAsync(exercise, "getCurrentDictationInRadWhereBlocking", mRadWhereExecutor)
                    .setInvoker(Invoker.EVENT_THREAD_INVOKER)
                    .get();
        } catch (InterruptedException | ExecutionException e) {
            String errorDialogMessage = "Unable to determine which report is opened in " + mDictationSystemLabel
                    + "\n" + "Please reopen the report to ensure synchronization";
            mUserPromptInterface.showErrorDialog(errorDialogMessage, e);
            return ThirdPartyDictation.NULL_DICTATION;
        }
    }

    /**
     * Calls the facade on the current thread; the public operations only reach it from tasks
     * already running on the executor, or through the blocking wrapper.
     */
    private ThirdPartyDictation getCurrentDictationInRadWhere() {
        return mRadWhereFacade.getCurrentRadWhereDictation();
    }

    /**
     * Waits for the asynchronous check, and on interruption or failure shows an error dialog and
     * reports false.
     */
    public boolean isReportOpenedInRadWhereBlocking() {
        try {
            return isReportOpenedInRadWhere().setInvoker(Invoker.EVENT_THREAD_INVOKER).get();
        } catch (InterruptedException | ExecutionException e) {
            String errorDialogMessage = "Unable to determine if report is opened in " + mDictationSystemLabel + "\n"
                    + "Please reopen the report to ensure synchronization";
            mUserPromptInterface.showErrorDialog(errorDialogMessage, e);
            return false;
        }
    }

    public TaskController<Boolean> isReportOpenedInRadWhere() {
        return CallableUtilities.executeAsync(() -> isReportOpenedInRadWhereInternal(), "isReportOpenedInRadWhere",
                mRadWhereExecutor);
    }

    private boolean isReportOpenedInRadWhereInternal() {
        return mRadWhereFacade.isReportOpen();
    }

    /**
     * Utility method that makes sure RadWhere is opened (maximized) if it is already closed (minimized), and makes sure
     * RadWhere is minimized if it is already opened (maximized).
     *
     * @return true if RadWhere is not minimized afterwards.
     * @throws RadWhereException if the {@code radWhereFacade} cannot be minimized/maximized for some reason.
     */
    public boolean toggleShowHideRadWhere() throws RadWhereException {
        if (mRadWhereFacade.isMinimized()) {
            mRadWhereFacade.maximize();
        } else {
            mRadWhereFacade.minimize();
        }
        return !mRadWhereFacade.isMinimized();
    }

    /**
     * Lets the caller know that the order IV is trying to open, close, etc is not in synch with what is actually opened
     * in RadWhere.
     *
     * @return true if the requested order is not in synch with RadWhere, false otherwise.
     */
    public boolean isRadWhereOutOfSynch(UniversalWorkflowItemId orderId) {
        return !getCurrentDictationInRadWhere().isPartiallyMatching(orderId);
    }

    /**
     * Lets the caller know whether the order IV is trying to open, close, etc is in synch with what is actually opened
     * in RadWhere.
     *
     * @return true if the requested order is in synch with RadWhere, false otherwise.
     */
    public boolean isRadWhereInSynchWith(UniversalWorkflowItemId orderId) {
        return !isRadWhereOutOfSynch(orderId);
    }

    /**
     * Signs and closes the report of the given {@code orderId}.
     * <p>
     * It is assumed that the report is opened before this method is invoked. If not, nothing matching the specified
     * order will be signed.
     */
    private void signReportInRadWhere(UniversalWorkflowItemId orderId) throws RadWhereException {
        if (!synchronizeRadWhereForSigning(orderId)) {
            printWarning("Unable to synchronize with " + mDictationSystemLabel + " for signing.");
            return;
        }

        try {
            // closeReport(true) signs the report; closeReport(false), used elsewhere, closes it
            // without signing.
            if (!mRadWhereFacade.closeReport(true)) {
                printWarning("report for: " + orderId + " not signed in " + mDictationSystemLabel);
            }
        } catch (RadWhereException e) {
            printException("signing report: " + orderId + " failed in: " + mDictationSystemLabel, e);
        }
    }

    /**
     * If out of synch, closes without signing and, only when that close reports success, returns
     * the open result for orderId directly. Otherwise, whether already in synch or the close
     * failed, it returns the current synch state.
     */
    private boolean synchronizeRadWhereForSigning(UniversalWorkflowItemId orderId) throws RadWhereException {
        if (isRadWhereOutOfSynch(orderId)) {
            printTrace("Trying to synch RadWhere with IV's current order: " + orderId);
            if (mRadWhereFacade.closeReport(false)) {
                return mRadWhereFacade.openReport(orderId);
            }
        }

        return isRadWhereInSynchWith(orderId);
    }

    /**
     * Adds or removes accession numbers of the dictation currently opened in RadWhere so that it matches
     * {@code thirdPartyDictation}. Fails if the two dictations have no matching items.
     *
     * @return true if they are equal or synchronization is done successfully, false otherwise
     */
    public TaskController<Boolean> updateAccessionNumbersForCurrentOrder(ThirdPartyDictation thirdPartyDictation) {
        return CallableUtilities.executeAsync(() -> {
            List<WorkflowItemId> expectedAccessionNumbers = thirdPartyDictation.getItemIds();
            ThirdPartyDictation currentRadWhereDictation = getCurrentDictationInRadWhere();
            List<WorkflowItemId> actualAccessionNumbers = currentRadWhereDictation.getItemIds();

            if (isEqualCollection(expectedAccessionNumbers, actualAccessionNumbers)) {
                return true;
            }

            if (!thirdPartyDictation.isPartiallyMatching(currentRadWhereDictation)) {
                throw new RadWhereException("Cannot update accession numbers to: " + expectedAccessionNumbers
                        + " for current dictation: " + actualAccessionNumbers + " because there are no matching items");
            }

            if (expectedAccessionNumbers.size() > actualAccessionNumbers.size()) {
                mRadWhereFacade.addAccessionNumbers(removeAll(expectedAccessionNumbers, actualAccessionNumbers));
            } else {
                mRadWhereFacade.removeAccessionNumbers(removeAll(actualAccessionNumbers, expectedAccessionNumbers));
            }

            return getCurrentDictationInRadWhere().equals(thirdPartyDictation);
        }, "updateAccessionNumbersForCurrentOrder", mRadWhereExecutor);
    }

    /**
     * Opens the order in RadWhere and brings the application to its foreground (if {@code mAlwaysShowRadWhere}
     * is true).
     *
     * @param orderId the ID of the order to open
     * @throws RadWhereException
     */
    private boolean openReportInternal(UniversalWorkflowItemId orderId) throws RadWhereException {
        // The finally block maximizes after success, failure or exception alike, and
        // maximizeIfNeeded logs its own errors so they never replace the open result.
        try {
            if (mRadWhereFacade.openReport(orderId)) {
                return true;
            }

            printWarning("Unable to open report in RadWhere: " + orderId);
            return false;
        } finally {
            maximizeIfNeeded();
        }
    }

    private void maximizeIfNeeded() {
        try {
            if (mAlwaysShowRadWhere) {
                mRadWhereFacade.maximize();
            }
        } catch (RadWhereException e) {
            printException("unable to maximize " + mDictationSystemLabel + "'s user interface", e);
        }
    }

    /**
     * Same test as isRadWhereInSynchWith; openReportInRadWhere uses it to skip reopening an order
     * that already partially matches.
     */
    private boolean isOpenedInRadWhere(UniversalWorkflowItemId orderId) {
        return getCurrentDictationInRadWhere().isPartiallyMatching(orderId);
    }

    /**
     * Only BIDIRECTIONAL_RADWHERE, POWERSCRIBE360 and POWERSCRIBE360_CLICKVIEW pass; any other
     * value, null included, throws IllegalArgumentException.
     */
    private static void checkDictationSystem(DictationSystemEnum dictationSystem) {
        if (dictationSystem != DictationSystemEnum.BIDIRECTIONAL_RADWHERE
                && dictationSystem != DictationSystemEnum.POWERSCRIBE360
                && dictationSystem != DictationSystemEnum.POWERSCRIBE360_CLICKVIEW) {
            throw new IllegalArgumentException("Cannot initialize RadWhere communication. Unknown dictation system "
                    + "type: " + dictationSystem);
        }
    }
}
