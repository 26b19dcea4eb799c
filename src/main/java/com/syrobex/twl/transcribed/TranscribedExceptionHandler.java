/*
 * Turns failures from starting or finishing a transcription edit into user dialogs and log output.
 * handleStartEditException maps the already-signed, already-editing and currently-signing
 * exceptions to a prompt that lets the user open the item read-only through the caller's callback,
 * and sends any other exception to an error dialog on the parent component's window.
 * handleFinishEditException maps the same three exceptions plus a report version mismatch to
 * warning dialogs on the prompt interface it is given, and sends other failures to an error
 * dialog. Known conflicts log only the exception message as a warning, while other failures log
 * the full exception.
 */
package com.syrobex.twl.transcribed;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import StringUtilities.ToString;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.lib.desktoputilities.util.ui.SwingUserPromptInterface;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.transcriptionistworklistservice.lib.exception.TranscriptionAlreadyEditingException;
import com.syrobex.transcriptionistworklistservice.lib.exception.TranscriptionAlreadySignedException;
import com.syrobex.transcriptionistworklistservice.lib.exception.TranscriptionCurrentlySigningException;
import com.syrobex.transcriptionistworklistservice.lib.exception.TranscriptionEditReportVersionMismatchException;
import com.syrobex.twl.transcriptionlist.TranscriptionListPanelUtils.TranscriptionistLookup;

import java.awt.Component;
import java.awt.Window;
import java.text.MessageFormat;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import rx.functions.Action1;

/**
 * All members are static, and every localized text is read once through TranscribedLocalization
 * when the class initializes.
 */
public class TranscribedExceptionHandler
{
    private static final String START_EDIT_ERROR_MESSAGE =
            TranscribedLocalization.getString("TranscribedExceptionHandler.StartEditErrorMessage"); //$NON-NLS-1$
    private static final String FINISH_EDIT_ERROR_MESSAGE =
            TranscribedLocalization.getString("TranscribedExceptionHandler.FinishEditErrorMessage"); //$NON-NLS-1$
    private static final String CANNOT_EDIT_TITLE =
            TranscribedLocalization.getString("TranscribedExceptionHandler.CannotEditTitle"); //$NON-NLS-1$
    private static final String REPORT_ALREADY_SIGNED =
            TranscribedLocalization.getString("TranscribedExceptionHandler.ReportAlreadySigned"); //$NON-NLS-1$
    private static final String REPORT_ALREADY_OPENED_BY_RADIOLOGIST =
            TranscribedLocalization.getString("TranscribedExceptionHandler.ReportOpenedByRad"); //$NON-NLS-1$
    /**
     * Filled by MessageFormat with the editing transcriptionist's full name as argument 0.
     */
    private static final String REPORT_ALREADY_OPENED_BY_TRANSCRIPTIONIST =
            TranscribedLocalization.getString("TranscribedExceptionHandler.ReportOpenedByTranscriptionist"); //$NON-NLS-1$
    /**
     * This pattern is filled by MessageFormat with the reason text as argument 0, so any single
     * quote in the localized text must be doubled to come through.
     */
    private static final String CANNOT_EDIT_REPORT_MESSAGE =
            TranscribedLocalization.getString("TranscribedExceptionHandler.CannotEditReportMessage"); //$NON-NLS-1$
    private static final String VIEW_REPORT =
            TranscribedLocalization.getString("TranscribedExceptionHandler.ViewReportQuestion"); //$NON-NLS-1$
    private static final String REFRESH_MESSAGE =
            TranscribedLocalization.getString("TranscribedExceptionHandler.RefreshWorklistMessage"); //$NON-NLS-1$

    private static final String CANNOT_SAVE_TITLE =
            TranscribedLocalization.getString("TranscribedExceptionHandler.CannotSaveTitle"); //$NON-NLS-1$
    private static final String CANNOT_SAVE_CHANGES_ON_SIGNED_REPORT_MESSAGE =
            TranscribedLocalization.getString("TranscribedExceptionHandler.CannotSaveReportSigned"); //$NON-NLS-1$
    private static final String CANNOT_SAVE_CHANGES_ON_CURRENTLY_SIGNED_REPORT_MESSAGE =
            TranscribedLocalization.getString("TranscribedExceptionHandler.CannotSaveReportBeingSigned"); //$NON-NLS-1$
    /**
     * Filled by MessageFormat with the editing transcriptionist's full name as argument 0.
     */
    private static final String CANNOT_SAVE_CHANGES_ON_CURRENTLY_EDITING_REPORT_MESSAGE =
            TranscribedLocalization.getString("TranscribedExceptionHandler.cannotSaveReportBeingEdited"); //$NON-NLS-1$
    private static final String CANNOT_SAVE_CHANGES_ON_MODIFIED_REPORT_MESSAGE =
            TranscribedLocalization.getString("TranscribedExceptionHandler.cannotSaveReportModified"); //$NON-NLS-1$
    private static String REFRESH_AND_OPEN = TranscribedLocalization.getString(
            "TranscribedExceptionHandler.RefreshAndOpenMessage"); //$NON-NLS-1$

    /**
     * promptForViewOnly puts VIEW first in its button array, and the chosen index is compared with
     * YES_OPTION (0).
     */
    private static final String VIEW =
            TranscribedLocalization.getString("TranscribedExceptionHandler.ViewReportButtonLabel"); //$NON-NLS-1$
    private static final String CANCEL =
            TranscribedLocalization.getString("TranscribedExceptionHandler.cancelButtonLabel"); //$NON-NLS-1$

    /**
     * The exception type decides the reaction. For the three conflict types, the user sees why
     * editing is refused and may view the report instead, and openItemInViewMode is called with
     * item only when View is chosen. transcriptionistLookup is used only in the already-editing
     * case.
     */
    public static void handleStartEditException(TranscriptionistWorklistItem item, Exception exception,
            Action1<TranscriptionistWorklistItem> openItemInViewMode, Component parentComponent,
            TranscriptionistLookup transcriptionistLookup)
    {
        if (exception instanceof TranscriptionAlreadySignedException)
        {
            // The reason is the signed text and the refresh hint is added on its own line, so the
            // dialog body reads as cannot-edit, then refresh, then a blank line, then the view
            // question.
            promptForViewOnly(item, openItemInViewMode,
                    MessageFormat.format(CANNOT_EDIT_REPORT_MESSAGE, REPORT_ALREADY_SIGNED) + "\n" + REFRESH_MESSAGE, //$NON-NLS-1$
                    parentComponent, exception.getMessage());
        }
        else if (exception instanceof TranscriptionAlreadyEditingException)
        {
            // The helper casts its argument, so it may only be called after this instanceof test.
            String editingTranscriptionistName = getEditingTranscriptionistName(exception, transcriptionistLookup);
            String openedByMessage =
                    MessageFormat.format(REPORT_ALREADY_OPENED_BY_TRANSCRIPTIONIST, editingTranscriptionistName);
            promptForViewOnly(item, openItemInViewMode,
                    MessageFormat.format(CANNOT_EDIT_REPORT_MESSAGE, openedByMessage), parentComponent,
                    exception.getMessage());
        }
        else if (exception instanceof TranscriptionCurrentlySigningException)
        {
            // The reason text here refers to a radiologist, and no name is looked up.
            promptForViewOnly(item, openItemInViewMode,
                    MessageFormat.format(CANNOT_EDIT_REPORT_MESSAGE, REPORT_ALREADY_OPENED_BY_RADIOLOGIST),
                    parentComponent, exception.getMessage());
        }
        else
        {
            // For any other exception, windowForComponent finds the window that holds
            // parentComponent (null if it is not inside one), and a Swing prompt built on that
            // window shows a plain error dialog. The item enters the debug message through its
            // toString.
            Window parentWindow = SwingUtilities.windowForComponent(parentComponent);
            SwingUserPromptInterface upi = new SwingUserPromptInterface(parentWindow);
            handleException(upi, CANNOT_EDIT_TITLE, START_EDIT_ERROR_MESSAGE,
                    "Could not start transcription edit for item " + item, exception);
        }
    }

    /**
     * Works like the start-edit handler, but the caller supplies the prompt interface and there is
     * no view-only choice. Each known conflict becomes a warning dialog titled CANNOT_SAVE_TITLE.
     */
    public static void handleFinishEditException(Throwable exception, UserPromptInterface userPromptInterface,
            TranscriptionistLookup transcriptionistLookup)
    {
        if (exception instanceof TranscriptionAlreadySignedException)
        {
            showFinishEditWarningDialog(userPromptInterface, CANNOT_SAVE_CHANGES_ON_SIGNED_REPORT_MESSAGE,
                    exception.getMessage());
        }
        else if (exception instanceof TranscriptionCurrentlySigningException)
        {
            showFinishEditWarningDialog(userPromptInterface, CANNOT_SAVE_CHANGES_ON_CURRENTLY_SIGNED_REPORT_MESSAGE,
                    exception.getMessage());
        }
        else if (exception instanceof TranscriptionAlreadyEditingException)
        {
            String editingTranscriptionistName = getEditingTranscriptionistName(exception, transcriptionistLookup);
            showFinishEditWarningDialog(userPromptInterface,
                    MessageFormat.format(CANNOT_SAVE_CHANGES_ON_CURRENTLY_EDITING_REPORT_MESSAGE,
                            editingTranscriptionistName), exception.getMessage());
        }
        else if (exception instanceof TranscriptionEditReportVersionMismatchException)
        {
            // The message adds REFRESH_AND_OPEN on a second line, with no lookup or formatting.
            showFinishEditWarningDialog(userPromptInterface,
                    CANNOT_SAVE_CHANGES_ON_MODIFIED_REPORT_MESSAGE + "\n" + REFRESH_AND_OPEN, exception.getMessage());
        }
        else
        {
            // Any other throwable is logged with printException and shown as an error dialog.
            handleException(userPromptInterface, CANNOT_SAVE_TITLE, FINISH_EDIT_ERROR_MESSAGE,
                    "Could not finish transcription edit", exception);
        }
    }

    /**
     * Precondition: exception must be a TranscriptionAlreadyEditingException, or the cast throws
     * ClassCastException. The username carried by the exception is turned into a full name by the
     * static lookup helper, which takes the lookup instance as its first argument.
     */
    private static String getEditingTranscriptionistName(Throwable exception,
            TranscriptionistLookup transcriptionistLookup)
    {
        TranscriptionAlreadyEditingException currentEditingException =
                (TranscriptionAlreadyEditingException) exception;
        String currentEditorOrganizationUserId = currentEditingException.getCurrentEditorUsername();
        return TranscriptionistLookup.getFullTranscriptionistName(transcriptionistLookup,
                currentEditorOrganizationUserId);
    }

    /**
     * Logs only the exception text as a warning, then shows the localized message under the fixed
     * save title.
     */
    private static void showFinishEditWarningDialog(UserPromptInterface userPromptInterface, String message,
            String exceptionMessage)
    {
        DebugUtilities.printWarning(exceptionMessage);
        userPromptInterface.showWarningDialog(CANNOT_SAVE_TITLE, message);
    }

    /**
     * Shared fallback for both entry points: it logs the debug message together with the full
     * exception, then shows the title and guiMessage in an error dialog.
     */
    private static void handleException(UserPromptInterface userPromptInterface, String title, String guiMessage,
            String debugMessage, Throwable exception)
    {
        DebugUtilities.printException(debugMessage, exception);
        userPromptInterface.showErrorDialog(title, guiMessage);
    }

    /**
     * Logs the exception text, adds the view question after a blank line, and runs the callback
     * only when the first button is chosen. Any other result does nothing.
     */
    private static void promptForViewOnly(TranscriptionistWorklistItem item,
            Action1<TranscriptionistWorklistItem> openItemInViewMode, String dialogMessage, Component parentComponent,
            String exceptionMessage)
    {
        DebugUtilities.printWarning(exceptionMessage);
        String[] options = new String[] {VIEW, CANCEL};
        String message = dialogMessage + "\n\n" + VIEW_REPORT;
        int option = showOpenInViewOnlyModeDialog(parentComponent, message, CANNOT_EDIT_TITLE, options);
        // YES_OPTION is 0, which is the index of VIEW in options, so this test means the user
        // pressed View.
        if (option == JOptionPane.YES_OPTION)
        {
            openItemInViewMode.call(item);
        }
    }

    /**
     * message2 is passed in the title position, and promptForViewOnly gives it CANNOT_EDIT_TITLE.
     * The buttons come from the options array, and its last entry, Cancel here, is passed as the
     * initial selection.
     */
    private static int showOpenInViewOnlyModeDialog(Component parentComponent, String message, String message2,
            String[] options)
    {
        Window parentWindow = SwingUtilities.windowForComponent(parentComponent);
        int option =
                MultiMonitorOptionDialog.showOptionDialog(parentWindow, message, message2, JOptionPane.DEFAULT_OPTION,
                        JOptionPane.QUESTION_MESSAGE, null, options, options[options.length - 1]);
        // Traces the message, the returned index and all button labels; for example, pressing View
        // logs button 0.
        DebugUtilities.printTrace("Dialog Box answer: " + message + " user pressed button: " + option + " of " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                + ToString.array(options));
        return option;
    }

}
