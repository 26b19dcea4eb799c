/*
 * Carries out discard, sign and cancel by handing
 * BiDirectionalPowerScribeTransactionManager.execute a small transaction object whose runIt calls
 * back the matching package-private method on this command. Those methods refuse to run on the
 * event dispatch thread and work through the manager's communicator and cache. Discard deletes or
 * closes the current report, sign signs it and records the dictation with the manager, and cancel
 * leaves the report alone. Each ends in revertPowerScribeReport. A PowerscribeException that
 * reaches a public method is logged and swallowed, so the caller of the CloseCommand never sees
 * it.
 */
package com.syrobex.rwl.integration.powerscribe.bidirectional;

import static GuiUtilities.Event.EventQueueUtilities.ensureNotEventDispatcherThread;
import static com.syrobex.rwl.integration.powerscribe.bidirectional.BiDirectionalPowerscribeDictationSystemUtilities.printException;
import static com.syrobex.rwl.integration.powerscribe.bidirectional.BiDirectionalPowerscribeDictationSystemUtilities.printTrace;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.lib.desktoputilities.workflow.CloseCommand;
import com.syrobex.lib.integrations.dictation.powerscribe.PowerscribeException;

/**
 * Carries out the user's choice after confirmClosing reported a modified report. Each choice runs
 * its own transaction, so it must be invoked while no other transaction is running. Each then
 * reopens the order given as the revert target.
 */
class PowerScribeCloseCommand implements CloseCommand {
    /**
     * The order being closed; its accession number goes into every trace line, message and dialog.
     */
    final UniversalWorkflowItemId mUniversalItemId;
    /**
     * Only permits deletion; the cache must also record that the report was empty when it was
     * first opened.
     */
    final boolean mDeleteReportOnDiscard;
    /**
     * Order reopened through openOrEdit after every choice; null skips the reopen.
     */
    final UniversalWorkflowItemId mUwiiToRevert;
    /**
     * Shows the sign and reopen error dialogs; the discard fallback warning goes through the
     * manager's mUserPromptInterface instead.
     */
    final UserPromptInterface mPromptInterface;
    /**
     * Gives access to the communicator, the cache, execute, saveDictation and openOrEdit.
     */
    final BiDirectionalPowerScribeTransactionManager mManager;

    PowerScribeCloseCommand(
            BiDirectionalPowerScribeTransactionManager manager,
            UniversalWorkflowItemId uwiiToClose, boolean deleteReportOnDiscard,
            UniversalWorkflowItemId uwiiToRevertTo,
            UserPromptInterface userPromptInterface) {
        this.mManager = manager;
        this.mUniversalItemId = uwiiToClose;
        this.mDeleteReportOnDiscard = deleteReportOnDiscard;
        this.mUwiiToRevert = uwiiToRevertTo;
        this.mPromptInterface = userPromptInterface;
    }

    /**
     * A PowerscribeException is only logged here. Other failures, such as a transaction already
     * running, still propagate.
     */
    @Override
    public void discard() {
        try {
            // The static helper builds the transaction description from the verb and the order id.
            String accessionMessage = BiDirectionalPowerScribeTransactionManager.buildAccessionMessageString("Discarding",
                    this.mUniversalItemId);

            // execute runs DiscardTransaction, whose runIt calls discardTransaction; any
            // PowerscribeException from either, including one from the reopen, lands in the catch
            // below.
            this.mManager.execute(new DiscardTransaction(this, accessionMessage));
        } catch (PowerscribeException e1) {
            printException("Failed to delete report from PowerScribe for order " + this.mUniversalItemId, e1);
        }
    }

    /**
     * Reached only through DiscardTransaction.runIt. The mroId is read once, so the cache check,
     * the delete and the trace lines all refer to the same report.
     */
    final void discardTransaction() throws PowerscribeException {
        ensureNotEventDispatcherThread();
        try {
            int doomedReport = this.mManager.mPowerScribeCommunicator.getCurrentReport();
            printTrace("OrderClosing for accession " + this.mUniversalItemId.getAccessionNumber() + ": user selected [discard], mroid["
                    + doomedReport + "].");
            // Deletion happens only when allowed and the report was empty when first opened.
            // Otherwise the report is closed without saving, so existing content is kept.
            if ((this.mDeleteReportOnDiscard) && (this.mManager.mCache.reportWasEmptyInitially(doomedReport))) {
                printTrace("Deleting report mroId " + doomedReport + " for accession " + this.mUniversalItemId.getAccessionNumber());
                this.mManager.mPowerScribeCommunicator.deleteReport(doomedReport);
            } else {
                // Failure here comes back as false rather than as an exception, so the returned
                // value decides whether the draft fallback runs.
                boolean wasClosedSuccessfully = this.mManager.mPowerScribeCommunicator.closeCurrentReport();
                printTrace("The report[mroid=" + doomedReport + "] was closed in PowerScribe "
                        + (wasClosedSuccessfully ? " succesfully" : " with error"));
                // If closing without saving fails, the report is saved as a draft and the user is
                // told the discard did not happen.
                if (!wasClosedSuccessfully) {
                    // If this save throws, the warning below is skipped and the exception leaves
                    // through the finally block; if the reopen there throws as well, its exception
                    // replaces this one.
                    this.mManager.mPowerScribeCommunicator.closeAndSaveCurrentReport();
                    String dictationSystemName = DictationSystemEnum.BIDIRECTIONAL_POWERSCRIBE.getName();
                    String message = "Failed to discard report with acc# " + this.mUniversalItemId.getAccessionNumber() + " in "
                            + dictationSystemName + ".\n" + "Report has been automatically saved as draft in " + dictationSystemName
                            + ".";

                    // Example: deletion is allowed but the report had content when opened, and
                    // closing fails; the report is saved as a draft, this warning shows, and then
                    // the revert target is reopened.
                    this.mManager.mUserPromptInterface.showWarningDialog(dictationSystemName, message);
                }
            }
        } finally {
            // Reverting runs even when deleting or closing failed.
            revertPowerScribeReport();
        }
    }

    @Override
    public void save() {
        try {
            String accessionNumberMessageString = BiDirectionalPowerScribeTransactionManager.buildAccessionMessageString("Signing",
                    this.mUniversalItemId);

            // Same path as discard: execute runs SignTransaction, which calls back
            // signTransaction.
            this.mManager.execute(new SignTransaction(this, accessionNumberMessageString));
        } catch (PowerscribeException e1) {
            printException("Failed to sign report for " + this.mUniversalItemId, e1);
        }
    }

    /**
     * Reached only through SignTransaction.runIt.
     */
    final void signTransaction() throws PowerscribeException {
        ensureNotEventDispatcherThread();
        try {
            printTrace("OrderClosing for accession " + this.mUniversalItemId.getAccessionNumber() + ": user selected [sign].");
            // If signing throws, the metadata lookup and saveDictation are skipped, the dialog
            // below shows, and the reopen still runs.
            this.mManager.mPowerScribeCommunicator.signCurrentReport();
            BiDirectionalPowerScribeDictationCache.PowerScribeDictationMetadata dictationMetadata = this.mManager.mCache
                    .getDictationMetadata(this.mUniversalItemId.getAccessionNumber());
            // The addendum flag comes from the cached state for the leading accession.
            boolean dictationWasAddendum = dictationMetadata.getState()
                    .equals(BiDirectionalPowerscribeDictationSystemUtilities.PowerScribeDictationStateEnum.ADDENDUM_STARTED);

            // Any cached state other than ADDENDUM_STARTED is saved as a regular dictation.
            this.mManager.saveDictation(this.mUniversalItemId, dictationWasAddendum);
        } catch (PowerscribeException e) {
            // A failed revert shows its own dialog; this one is only for the sign itself.
            this.mPromptInterface.showErrorDialog("Failed to sign report with accession "
                    + this.mUniversalItemId.getAccessionNumber() + " in PowerScribe", e);
            // Rethrown so that execute sees the failure, after which save only logs it. If the
            // reopen in the finally block also throws, that second exception is the one that
            // propagates.
            throw e;
        } finally {
            revertPowerScribeReport();
        }
    }

    @Override
    public void cancel() {
        try {
            // The description is fixed text rather than an accession message.
            this.mManager.execute(new CancelTransaction(this, "Cancelling close operation"));
        } catch (PowerscribeException e) {
            printException("Failed to cancel " + this.mUniversalItemId, e);
        }
    }

    /**
     * Reached only through CancelTransaction.runIt; the current PowerScribe report is neither
     * closed nor saved, and only the revert target is reopened.
     */
    final void cancelTransaction() throws PowerscribeException {
        ensureNotEventDispatcherThread();
        printTrace("OrderClosing for accession " + this.mUniversalItemId.getAccessionNumber() + ": user selected [cancel].");
        revertPowerScribeReport();
    }

    /**
     * A null revert target means nothing was open before. On failure the user sees an error dialog
     * and the exception is still thrown.
     */
    private void revertPowerScribeReport() throws PowerscribeException {
        ensureNotEventDispatcherThread();
        try {
            if (this.mUwiiToRevert != null) {
                printTrace("Trying to revert (re-open) report id: " + this.mUwiiToRevert);
                // Runs inside the same transaction, on the same thread that already passed the
                // dispatch-thread check.
                this.mManager.openOrEdit(this.mUwiiToRevert);
            } else {
                printTrace("No previous report to revert to.");
            }
        } catch (PowerscribeException e) {
            this.mPromptInterface
                    .showErrorDialog("Failed to re-open order with accession " + this.mUniversalItemId.getAccessionNumber()
                            + " in PowerScribe", e);
            // The new exception keeps the original as its cause, so one failure produces both a
            // dialog and a throw.
            throw new PowerscribeException("Failed to re-open order with accession " + this.mUniversalItemId.getAccessionNumber()
                    + " in PowerScribe", e);
        }
    }

    /**
     * Transaction run by the close command's discard(). It is not user-cancellable and only delegates to
     * discardTransaction.
     */
    static class DiscardTransaction extends PowerScribeTransaction.NotUserCancellablePowerScribeTransaction {
        final PowerScribeCloseCommand mCloseCommand;

        DiscardTransaction(
                PowerScribeCloseCommand closeCommand,
                String description) {
            super(description);
            this.mCloseCommand = closeCommand;
        }

        /**
         * Returns null because the transaction is typed on Void; any PowerscribeException from
         * discardTransaction passes straight through to execute.
         */
        @Override
        public Void runIt() throws PowerscribeException {
            this.mCloseCommand.discardTransaction();
            return null;
        }
    }

    /**
     * Transaction run by the close command's save(). It is not user-cancellable and only delegates to
     * signTransaction.
     */
    static class SignTransaction extends PowerScribeTransaction.NotUserCancellablePowerScribeTransaction {
        final PowerScribeCloseCommand mCloseCommand;

        SignTransaction(
                PowerScribeCloseCommand closeCommand,
                String description) {
            super(description);
            this.mCloseCommand = closeCommand;
        }

        /**
         * As in DiscardTransaction, the null return only satisfies the Void type.
         */
        @Override
        public Void runIt() throws PowerscribeException {
            this.mCloseCommand.signTransaction();
            return null;
        }
    }

    /**
     * Transaction run by the close command's cancel(). It is not user-cancellable and only delegates to
     * cancelTransaction.
     */
    static class CancelTransaction extends PowerScribeTransaction.NotUserCancellablePowerScribeTransaction {
        final PowerScribeCloseCommand mCloseCommand;

        CancelTransaction(
                PowerScribeCloseCommand closeCommand,
                String description) {
            super(description);
            this.mCloseCommand = closeCommand;
        }

        /**
         * Returns null for the Void type; exceptions pass through unchanged.
         */
        @Override
        public Void runIt() throws PowerscribeException {
            this.mCloseCommand.cancelTransaction();
            return null;
        }
    }
}
