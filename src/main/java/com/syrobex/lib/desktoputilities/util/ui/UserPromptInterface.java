package com.syrobex.lib.desktoputilities.util.ui;

import com.syrobex.lib.guiutilities.progress.ProgressDialogInterface;

import java.util.concurrent.Executor;

/**
 * User interaction interface interface for the user prompts. Implementations may display GUI dialogs or
 * perform alternative action.
 */
public interface UserPromptInterface {

    /**
     * Shows a question dialog with the given options. The last option will be the default selection.
     *
     * @param title the title of the dialog
     * @param message the message of the dialog
     * @param options the options to choose from
     * @return the index of the selected option
     */
    int showQuestionDialog(String title, String message, String[] options);

    /**
     * This is a duplicate of {@link #showQuestionDialog(String, String, String[])}, but it displays a warning
     * icon. The last option will be the default selection.
     *
     * @param title the title of the dialog
     * @param message the message of the dialog
     * @param options the options to choose from
     * @return the index of the selected option
     */
    int showQuestionDialogWithWarningIcon(final String title, String message, String[] options);

    /**
     * Shows a warning dialog with the given title and message.
     *
     * @param title the title of the dialog
     * @param message the message of the dialog
     */
    void showWarningDialog(String title, String message);

    /**
     * Shows an error dialog with the given title and message.
     *
     * @param title the title of the dialog
     * @param message the message of the dialog
     */
    void showErrorDialog(String title, String message);

    /**
     * Shows an error dialog with the given message and exception.
     *
     * @param message the message of the dialog
     * @param throwable the throwable to show
     */
    void showErrorDialog(String message, Throwable throwable);

    /**
     * Produces a {@link ProgressDialogInterface} with the provided information. The progress dialog uses the
     * default thread pool.
     *
     * @param title the title of the progress dialog
     * @param message the message of the progress dialog
     * @param maxJobCount the maximum number of jobs that will be added to the progress dialog
     * @param cancellable allows user to cancel a particular job from the progress dialog
     * @return a future progress dialog
     */
    <T> ProgressDialogInterface<T> buildProgressDialog(String title, String message, int maxJobCount,
            boolean cancellable);

    /**
     * Produces a {@link ProgressDialogInterface} with the provided information. The progress dialog uses the
     * given executor.
     *
     * @param title       the title of the progress dialog
     * @param message     the message of the progress dialog
     * @param maxJobCount the maximum number of jobs that will be added to the progress dialog
     * @param cancellable allows user to cancel a particular job from the progress dialog
     * @param executor    thread pool executor
     * @return a future progress dialog
     */
    <T> ProgressDialogInterface<T> buildProgressDialog(String title, String message, int maxJobCount,
            boolean cancellable, Executor executor);
}
