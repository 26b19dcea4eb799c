/*
 * Turns transcription workflow failures into user dialogs. Start failures are first normalized, so
 * a stack trace mentioning AlreadyTranscribedException becomes a
 * TranscriptionAlreadyTranscribedException. They are then matched by type to a title, a message
 * and a warning or error displayer, and the to-transcribe searcher is refreshed afterwards. Finish
 * failures are logged and always shown as error dialogs, with the text chosen by type. Lock
 * messages, used for locking exceptions and for showLockWarning, combine a readable owner name
 * from the transcriptionist lookup with a lower-cased lock state.
 */
package com.syrobex.twl.totranscribe;

import static com.syrobex.twl.totranscribe.ToTranscribeLocalization.getString;

import com.google.common.base.Throwables;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionState;
import com.syrobex.lib.desktoputilities.engine.PeriodicWorklistItemSearcher;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistQueryResult;
import com.syrobex.transcriptionistworklistservice.lib.exception.MainReportSectionAlreadySignedException;
import com.syrobex.transcriptionistworklistservice.lib.exception.TranscriptionAlreadyTranscribedException;
import com.syrobex.transcriptionistworklistservice.lib.exception.TranscriptionItemUnavailableException;
import com.syrobex.transcriptionistworklistservice.lib.exception.TranscriptionReportVersionMismatchException;
import com.syrobex.transcriptionistworklistservice.lib.exception.TranscriptionistWorkflowLockingException;
import com.syrobex.twl.transcriptionlist.TranscriptionListPanelUtils.TranscriptionistLookup;

import org.apache.commons.lang.StringUtils;

public class ToTranscribeExceptionHandler {

    public static void handleStartTranscriptionException(ServiceException threw, 
                                                         PeriodicWorklistItemSearcher<TranscriptionistQueryResult> 
                                                         toTranscribeItemSearcher, 
                                                         TranscriptionistLookup transcriptionistLookup, 
                                                         UserPromptInterface userPrompt) {
        // Conversion runs before the type checks, so a legacy already-transcribed failure gets its
        // specific message rather than the generic one.
        ServiceException converted = convertLegacyExceptions(threw);
        String dialogTitle = getString("StartTranscriptionErrorDialog.Title");
     // Default to a warning dialog.
        DialogDisplayer dialogDisplayer = DialogDisplayer.SHOW_WARNING;
        String dialogMessage;
        // The checks run in order and the first match wins; any other ServiceException falls
        // through to the generic message.
        if (converted instanceof TranscriptionistWorkflowLockingException) {
            TranscriptionistWorkflowLockingException twle = (TranscriptionistWorkflowLockingException)converted;
            dialogMessage = buildLockMessage(transcriptionistLookup, twle.getLockOwner(), twle.getLockType());
        } else if (converted instanceof TranscriptionItemUnavailableException) {
            dialogMessage = getString("StartTranscriptionErrorDialog.ItemUnavailableMessage");
        } else if (converted instanceof TranscriptionAlreadyTranscribedException) {
            dialogMessage = getString("StartTranscriptionErrorDialog.AlreadyTranscribedMessage");
        } else if (converted instanceof MainReportSectionAlreadySignedException) {
            // A signed main report is the only start failure shown as an error rather than a
            // warning, and it is the only one with its own title.
            dialogTitle = getString("StartTranscriptionErrorDialog.SignedMainReportFound.Title");
            dialogMessage = getString("StartTranscriptionErrorDialog.SignedMainReportFound.Message");
            dialogDisplayer = DialogDisplayer.SHOW_ERROR;
        } else {
            dialogMessage = getString("StartTranscriptionErrorDialog.GenericMessage");
        }
        dialogDisplayer.showDialog(dialogTitle, dialogMessage, userPrompt);
        // The refresh runs after the dialog call for every exception type, including the generic
        // case.
        toTranscribeItemSearcher.refresh();
    }
    
    public static void handleFinishTranscriptionException(Throwable threw, UserPromptInterface userPrompt,
                                                          TranscriptionistLookup transcriptionistLookup) {
        DebugUtilities.printException("An exception occured while trying to send the transcription to the pacs.",
                threw);
        String dialogTitle = getString("FinishTranscriptionErrorDialog.Title");
        String dialogMessage = getString("FinishTranscriptionErrorDialog.GenericMessage");
        // Only a version mismatch or a signed main report changes the text. Any other Throwable
        // keeps the generic title and message, still shown as an error.
        if (threw instanceof TranscriptionReportVersionMismatchException) {
            dialogMessage = getString("FinishTranscriptionErrorDialog.ReportVersionMismatch");
        } else if (threw instanceof MainReportSectionAlreadySignedException) {
            dialogTitle = getString("FinishTranscriptionErrorDialog.SignedMainReportFound.Title");
            dialogMessage = getString("FinishTranscriptionErrorDialog.SignedMainReportFound.Message");
        }
        userPrompt.showErrorDialog(dialogTitle, dialogMessage);
    }
    
    /**
     * Uses the state's name as the lock state, so an original state of TRANSCRIBING reads as the
     * plain word "locked".
     */
    public static void showLockWarning(UserPromptInterface userPrompt, TranscriptionistLookup transcriptionistLookup,
                                       String lockOwner, TranscriptionState originalState) {
        userPrompt.showWarningDialog(getString("StartTranscriptionErrorDialog.Title"), 
                                     buildLockMessage(transcriptionistLookup, lockOwner, originalState.getName()));
    }

    private static ServiceException convertLegacyExceptions(ServiceException threw) {
        // Throwables.getStackTraceAsString includes the whole cause chain. The substring check
        // therefore also finds the marker in a wrapped cause, and the new exception carries only
        // the outer message.
        String exceptionString = Throwables.getStackTraceAsString(threw);
        if (StringUtils.contains(exceptionString, "AlreadyTranscribedException")) {
            return new TranscriptionAlreadyTranscribedException(threw.getMessage());
        }
        return threw;
    }

    private static String buildLockMessage(TranscriptionistLookup transcriptionistLookup, String lockOwner, 
                                           String originalState) {
        String userFriendlyLockOwner = computeUserFriendlyLockOwner(transcriptionistLookup, lockOwner);
        String userFriendlyLockState = computeUserFriendlyLockState(originalState);
        // Example: with a blank owner and a blank state, the format receives "locked" and the
        // localized unknown-user text. Any other state name is lower-cased before it is inserted.
        return getString("StartTranscriptionErrorDialog.ItemLockedMessage", userFriendlyLockState.toLowerCase(), 
                userFriendlyLockOwner);
    }

    private static String computeUserFriendlyLockOwner(TranscriptionistLookup transcriptionistLookup, String lockOwner) {
        // A null, empty or whitespace-only owner skips the lookup and yields the localized
        // unknown-user text.
        if (StringUtils.isBlank(lockOwner)) {
            return getString("StartTranscriptionErrorDialog.ItemLockedUnknownUser");
        }
        return TranscriptionistLookup.getFullTranscriptionistName(transcriptionistLookup, lockOwner);
    }

    private static String computeUserFriendlyLockState(String lockState) {
        final String locked = "locked";
        // Blank states and the transcribing state both become "locked"; any other state name is
        // returned unchanged.
        if (StringUtils.isBlank(lockState)) {
            return locked;
        }
        if (lockState.equals(TranscriptionState.TRANSCRIBING.getName())) {
            return locked;
        }
        return lockState;
    }

    /**
     * Lets handleStartTranscriptionException choose warning or error display as a value and invoke
     * it once after the message is settled.
     */
    @FunctionalInterface
    interface DialogDisplayer {
        public static final DialogDisplayer SHOW_WARNING = (title, message, upi) -> upi.showWarningDialog(title, message);
        public static final DialogDisplayer SHOW_ERROR = (title, message, upi) -> upi.showErrorDialog(title, message);
        
        public void showDialog(String title, String message, UserPromptInterface upi);
    }

}
