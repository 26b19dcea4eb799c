package com.syrobex.rwl.integration.powerscribe.bidirectional;

import static com.syrobex.rwl.integration.powerscribe.bidirectional.BiDirectionalPowerscribeDictationSystemUtilities.printException;
import static com.syrobex.rwl.integration.powerscribe.bidirectional.BiDirectionalPowerscribeDictationSystemUtilities.printTrace;

import StringUtilities.StringCheck;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.lib.desktoputilities.workflow.CloseCommand;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata.ClosingContext;
import com.syrobex.lib.integrations.dictation.powerscribe.PowerscribeException;

/**
 * Transaction for confirmClosing. It returns null when PowerScribe was handled without user input.
 * It returns ClosingMetadata with a close command when the report was modified and the user must
 * choose.
 */
class BiDirectionalPowerScribeTransactionManager$8 extends PowerScribeTransaction.NotUserCancellablePowerScribeTransaction {
    final UniversalWorkflowItemId val$uwiiToClose;
    final boolean val$deleteReportOnDiscard;
    final UserPromptInterface val$promptInterface;
    final ClosingMetadata.ClosingContext val$closingContext;
    final BiDirectionalPowerScribeTransactionManager this$0;

    BiDirectionalPowerScribeTransactionManager$8(BiDirectionalPowerScribeTransactionManager manager, String description, UniversalWorkflowItemId uwiiToClose, boolean deleteReportOnDiscard, UserPromptInterface promptInterface, ClosingMetadata.ClosingContext closingContext) {
        super(description);
        this.this$0 = manager;
        this.val$uwiiToClose = uwiiToClose;
        this.val$deleteReportOnDiscard = deleteReportOnDiscard;
        this.val$promptInterface = promptInterface;
        this.val$closingContext = closingContext;
    }

    @Override
    public ClosingMetadata runIt() throws PowerscribeException {
        try {
            int currentReport = this.this$0.mPowerScribeCommunicator.getCurrentReport();
            // 0 means no report is open in PowerScribe.
            if (currentReport == 0) {
                return null;
            }
            int latestReport = this.this$0.getLatestReportId(this.val$uwiiToClose);
            // -1 means PowerScribe holds no report for this accession.
            if (latestReport == -1) {
                return null;
            }
            boolean wasOnLatestReport = currentReport == latestReport;
            // Only the latest report is deleted when empty; an older open report is handled by the
            // path below.
            if ((this.this$0.isCurrentPowerScribeReportEmpty()) && (wasOnLatestReport)) {
                printTrace("Closing and deleting report from PowerScribe since it has no audio or report text. mroId = " + currentReport + ", " + this.val$uwiiToClose);
                throwIfAborted();
                this.this$0.mPowerScribeCommunicator.deleteReport(currentReport);
                return null;
            }
            ClosingMetadata closeMetadataIfUserNeedsToTakeAction;
            if (wasOnLatestReport) {
                closeMetadataIfUserNeedsToTakeAction = determineIfUserNeedsToTakeAction(null, currentReport);
                if (closeMetadataIfUserNeedsToTakeAction != null) {
                    return closeMetadataIfUserNeedsToTakeAction;
                }
                this.this$0.mPowerScribeCommunicator.closeAndSaveCurrentReport();
                return null;
            }
            // Another report is open: remember the order it belongs to, switch to the closing
            // order's report, and reopen the remembered order afterwards.
            UniversalWorkflowItemId uwiiToRevertTo = null;
            String paccsessionNumber = this.this$0.mPowerScribeCommunicator.getLeadingAccessionNumber(currentReport);
            if (!StringCheck.isStringBlank(paccsessionNumber)) {
                BiDirectionalPowerScribeDictationCache.PowerScribeDictationMetadata metadata = this.this$0.mCache.getDictationMetadata(paccsessionNumber);
                if (metadata != null) {
                    WorkflowItemId uwiiToRevertToAsWorkflowItemId = metadata.getAssociatedWorkflowItemId();
                    uwiiToRevertTo = this.this$0.lookup(uwiiToRevertToAsWorkflowItemId);
                }
            }
            // Aborts are checked before each step that changes PowerScribe state.
            throwIfAborted();
            int followingReport = this.this$0.editExistingPowerScribeReport(this.val$uwiiToClose);
            throwIfAborted();
            closeMetadataIfUserNeedsToTakeAction = determineIfUserNeedsToTakeAction(uwiiToRevertTo, followingReport);
            if (closeMetadataIfUserNeedsToTakeAction != null) {
                return closeMetadataIfUserNeedsToTakeAction;
            }
            this.this$0.mPowerScribeCommunicator.closeAndSaveCurrentReport();
            try {
                throwIfAborted();
                if (uwiiToRevertTo != null) {
                    this.this$0.openOrEdit(uwiiToRevertTo);
                }
                return null;
            } catch (PowerscribeException revertException) {
                throw new PowerscribeException("Failed to revert to order " + uwiiToRevertTo + ". Order may need to be manually synchronized.", revertException);
            }
        } catch (PowerscribeException e) {
            try {
                if (this.this$0.mPowerScribeCommunicator.getCurrentReport() != 0) {
                    this.this$0.mPowerScribeCommunicator.closeAndSaveCurrentReport();
                }
            } catch (PowerscribeException cleanupError) {
                printException("Error while cleaning up a previous exception", cleanupError);
                throw cleanupError;
            }
            throw e;
        }
    }

    /**
     * Returns null when the report matches its cached baseline. A non-null result carries the
     * close command holding the revert target.
     */
    private ClosingMetadata determineIfUserNeedsToTakeAction(UniversalWorkflowItemId uwiiToRevertTo, int followingReport) throws PowerscribeException {
        if (this.this$0.mCache.reportHasBeenModifiedByUser(followingReport, this.this$0.getCurrentReportData())) {
            CloseCommand closeCommand = this.this$0.createCurrentCloseCommand(this.val$uwiiToClose, uwiiToRevertTo, this.val$deleteReportOnDiscard, this.val$promptInterface);
            return new ClosingMetadata(this.val$closingContext, "You have a report in-progress in PowerScribe.", closeCommand);
        }
        return null;
    }
}
