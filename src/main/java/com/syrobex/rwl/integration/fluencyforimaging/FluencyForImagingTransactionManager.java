/*
 * Drives an external Fluency for Imaging client from the worklist: start-up with login, opening
 * and closing reports, and accession number changes. Each of these runs as a task on the one
 * executor passed in, and the caller gets a TaskController to wait on. When a dictation can't be
 * resolved, or a client call reports failure, the caller gets a FluencyActionResult rather than an
 * exception. The dictation resolver is shared with the accession change handler built in the
 * constructor. shutDown stops the client and then shuts down that same executor, so it has to be
 * the last call.
 */
package com.syrobex.rwl.integration.fluencyforimaging;

import static java.util.Objects.requireNonNull;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.logging.PrefixLogger;
import com.syrobex.rwl.integration.fluencyforimaging.FluencyForImagingAccessionNumberChangeHandler.AccessionNumberUpdateOutcome;
import com.syrobex.rwl.integration.fluencyforimaging.encryption.FluencyCredentialEncrypter;
import com.syrobex.rwl.integration.fluencyforimaging.xml.FluencyActionResult;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.worklist.integration.WorklistDataServiceUser;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public class FluencyForImagingTransactionManager {

    private final PrefixLogger mLogger;
    private final FluencyForImagingFacade mFluencyFacade;
    /**
     * Every task from this class runs here, including the stop task that shutDown submits just
     * before shutting it down.
     */
    private final ExecutorService mFluencyExecutor;
    private final FluencyCredentialEncrypter mEncrypter;
    private final WorklistDataServiceUser mUser;
    private final FluencyDictationResolver mAccessionTransformer;
    /**
     * Built here from the same facade and resolver, so accession updates map ids the same way as
     * opening and closing reports.
     */
    private final FluencyForImagingAccessionNumberChangeHandler mFluencyAccessionChangeHandler;

    public FluencyForImagingTransactionManager(
        FluencyForImagingFacade fluencyFacade,
        ExecutorService fluencyExecutor,
        FluencyCredentialEncrypter encrypter,
        WorklistDataServiceUser user,
        FluencyDictationResolver fluencyDictationResolver) {
        mFluencyFacade = requireNonNull(fluencyFacade);
        mFluencyExecutor = requireNonNull(fluencyExecutor);
        mEncrypter = requireNonNull(encrypter);
        mLogger = PrefixLogger.createWithSimpleName(this);
        mUser = requireNonNull(user);
        mAccessionTransformer = requireNonNull(fluencyDictationResolver);
        mFluencyAccessionChangeHandler =
            new FluencyForImagingAccessionNumberChangeHandler(mFluencyFacade, mAccessionTransformer);
    }

    public TaskController<FluencyActionResult> startUp() {
        // The whole start sequence runs as one task: encrypt both credentials, start the client,
        // then log in, stopping at the first step that fails.
        return CallableUtilities.executeAsync(() -> {
            mLogger.printTrace("Starting the fluency for imaging application");

            String encryptedUsername;
            String encryptedPassword;
            // Encryption happens before the client is started, so an encryption failure returns an
            // error result without launching anything.
            try {
                encryptedUsername = mEncrypter.encryptCredential(mUser.getUsername());
                encryptedPassword = mEncrypter.encryptCredential(mUser.getPassword());
            } catch (FluencyForImagingException e) {
                return FluencyActionResult.createUnexpectedException(e);
            }

            FluencyActionResult connectResult = mFluencyFacade.startFluencyClient();
            // A failed start is returned as it is; login is tried only once the client has
            // started.
            if (!connectResult.isSuccess()) {
                return connectResult;
            }

            // Only the plain username is logged; the client receives the encrypted values.
            mLogger.printTrace("Logging in user " + mUser.getUsername());
            return mFluencyFacade.login(encryptedUsername, encryptedPassword);
        }, "startFluency", mFluencyExecutor);
    }

    public void shutDown() throws FluencyForImagingException {
        try {
            // get() blocks the caller until the stop task has run, so the client is stopped before
            // the executor stops taking work.
            CallableUtilities.executeAsync(() -> {
                mLogger.printTrace("Shutting Down fluency");
                mFluencyFacade.stopFluencyClient();
                return null;
            }, "shutdownFluency", mFluencyExecutor).get();

            mLogger.printTrace("Initiating shutdown of the executor service.");
            mFluencyExecutor.shutdown();
            // Waits at most two minutes for tasks already queued to finish before going on.
            mFluencyExecutor.awaitTermination(2L,
                TimeUnit.MINUTES);
            mLogger.printTrace("Executor service shutdown successful.");
        } catch (InterruptedException e) {
            //Interrupted but moving on.
            DebugUtilities.printWarning("Interrupted while trying to shutdown the Fluency executor service. Moving on.");
            // Restores the interrupt flag that catching the exception cleared, so code further up
            // still sees the interruption.
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            // Anything thrown inside the stop task arrives here wrapped by the task and is
            // rethrown as the checked exception this method declares.
            throw new FluencyForImagingException("Failed to stop the Fluency for imaging client application", e);
        }
    }

    public TaskController<FluencyActionResult> openReportInFluency(UniversalWorkflowItemId itemId,
                                                                   Runnable defaultRunAction) {
        return CallableUtilities.executeAsync(
            () -> {
                // Resolution runs inside the task, so whatever work it does happens on the Fluency
                // executor, not on the caller's thread.
                ResolvedFluencyDictation fluencyDictation = mAccessionTransformer.resolveMelvaVoOrders(itemId);

                // An unresolved dictation becomes an error result instead of an exception; this
                // check must come first because getFluencyDictation throws when the dictation is
                // absent.
                if (!fluencyDictation.isResolved()) {
                    return FluencyActionResult
                        .createUnexpectedException(
                            new FluencyForImagingException("Unable to resolve dictation " + fluencyDictation));
                }

                FluencyActionResult result = mFluencyFacade.openReport(fluencyDictation.getFluencyDictation());
                // The caller's follow-up action runs only on success, on the executor thread,
                // before the result is delivered.
                if (result.isSuccess()) {
                    defaultRunAction.run();
                }
                return result;
            },
            "openReportInFluency",
            mFluencyExecutor
        );
    }

    public TaskController<FluencyActionResult> closeReportInFluency(UniversalWorkflowItemId itemId,
                                                                    UserCloseDictationAction closeAction,
                                                                    Runnable defaultRunAction) {
        // Only SAVE_DRAFT and DISCARD start a task; NOT_SPECIFIED throws IllegalStateException on
        // the calling thread before anything is submitted, and a null action fails with
        // NullPointerException.
        switch (closeAction) {
            case SAVE_DRAFT:
            case DISCARD:
                return CallableUtilities.executeAsync(
                    () -> {
                        mLogger.printTrace("Closing report with id " + itemId + " in fluency");
                        ResolvedFluencyDictation fluencyDictation = mAccessionTransformer
                            .resolveMelvaVoOrders(itemId);

                        if (!fluencyDictation.isResolved()) {
                            return FluencyActionResult
                                .createUnexpectedException(
                                    new FluencyForImagingException("Unable to resolve dictation " + fluencyDictation));
                        }

                        FluencyActionResult result = mFluencyFacade
                            .closeReport(fluencyDictation.getFluencyDictation(), closeAction);
                        if (result.isSuccess()) {
                            defaultRunAction.run();
                        }
                        return result;
                    },
                    "closeReportInFluency",
                    mFluencyExecutor
                );
            default:
                throw new IllegalStateException(
                    "No information was saved regarding the state of the order in Fluency " + itemId
                        .getAccessionNumber());
        }
    }

    public TaskController<AccessionNumberUpdateOutcome> handleAccessionNumbersChanged(
        List<WorkflowItemId> originalWorkflowItemIds, List<WorkflowItemId> updatedWorkflowItemIds) {
        // The change handler does all the work; this only moves it onto the same executor as the
        // other client calls.
        return CallableUtilities.executeAsync(
            () -> mFluencyAccessionChangeHandler
                .handleAccessionNumbersChanged(originalWorkflowItemIds, updatedWorkflowItemIds),
            "updateAccessionNumbersInFluency", mFluencyExecutor);
    }
}
