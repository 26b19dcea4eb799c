/*
 * Shows the prompts of UserPromptInterface as Swing option and progress dialogs, each owned by the
 * window that getWindow resolves from an optional parent component. Warning and error messages are
 * handed to EventQueueUtilities.invokeNowOrLater and return nothing. Question dialogs run as a
 * Callable through invokeAndWaitCallableFromAnyThread, so the caller gets back the index of the
 * chosen option. Both progress dialog builders use the logo icon from DesktopUtilitiesGuiCache.
 */
package com.syrobex.lib.desktoputilities.util.ui;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.lib.guiutilities.progress.ProgressDialog;
import com.syrobex.lib.guiutilities.progress.ProgressDialogInterface;
import com.syrobex.lib.logging.DebugUtilities;

import java.awt.Component;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * User interaction interface that displays a swing GUI dialogs for the user prompts.
 */
public class SwingUserPromptInterface implements UserPromptInterface {
    /**
     * The owner window is not stored; it is looked up again from this component each time a dialog
     * is shown.
     */
    private final Component mParent;

    /**
     * Constructor
     */
    public SwingUserPromptInterface() {
        this(null);
    }

    /**
     * Constructor
     *
     * @param parent parent component or null
     */
    public SwingUserPromptInterface(Component parent) {
        mParent = parent;
    }

    @Override
    public <T> ProgressDialogInterface<T> buildProgressDialog(String title, String message, int maxJobCount,
            boolean cancellable) {
        final ProgressDialog<T> progressDialog = new ProgressDialog<>(getWindow(), title, message,
                DesktopUtilitiesGuiCache.loadImage(DesktopUtilitiesGuiCache.LOGO_ICON_FILENAME), null, maxJobCount,
                cancellable);
        // Only this overload fixes the size; the executor overload leaves the dialog at the size
        // ProgressDialog gives it.
        progressDialog.setSize(450, 160);
        return progressDialog;
    }

    @Override
    public <T> ProgressDialogInterface<T> buildProgressDialog(final String title, final String message,
            final int maxJobCount, boolean cancellable, final Executor executor) {
        return new ProgressDialog<T>(getWindow(), title, message,
                    DesktopUtilitiesGuiCache.loadImage(DesktopUtilitiesGuiCache.LOGO_ICON_FILENAME), null, executor,
                    maxJobCount, cancellable);
    }

    @Override
    public void showWarningDialog(final String title, final String message) {
        showMessage(title, message, JOptionPane.WARNING_MESSAGE);
    }

    @Override
    public void showErrorDialog(final String title, final String message) {
        showMessage(title, message, JOptionPane.ERROR_MESSAGE);
    }

    @Override
    public void showErrorDialog(final String title, final Throwable ex) {
        // The dialog body holds only the title text under a fixed heading; the throwable goes to
        // the debug log and is not shown to the user.
        final StringBuilder messageBuilder = new StringBuilder();
        messageBuilder.append(title);
        DebugUtilities.printException(title, ex);
        showMessage("Unexpected error occured", messageBuilder.toString(), JOptionPane.ERROR_MESSAGE);
    }

    @Override
    public int showQuestionDialog(final String title, final String message, final String[] options) {
        return showQuestionDialog(title, message, JOptionPane.QUESTION_MESSAGE, options);
    }

    @Override
    public int showQuestionDialogWithWarningIcon(final String title, final String message, final String[] options) {
        return showQuestionDialog(title, message, JOptionPane.WARNING_MESSAGE, options);
    }

    private int showQuestionDialog(final String title, final String message,  int messageType,
            final String[] options) {
        // The last option is the default, so options must hold at least one entry; for example
        // {"Yes", "No"} preselects "No", and choosing "Yes" returns 0.
        final Callable<Integer> question = () -> MultiMonitorOptionDialog.showOptionDialog(
                getWindow(), message, title, JOptionPane.DEFAULT_OPTION, messageType, null, options,
                options[options.length - 1]);
        int response;
        try {
            response = EventQueueUtilities.invokeAndWaitCallableFromAnyThread(question)
                    .intValue();
        } catch (InvocationTargetException ex) {
            String logMessage = "Error displaying dialog: [" + message + "]";
            DebugUtilities.printException(logMessage, ex);
            throw new IllegalStateException(logMessage);
        }
        return response;
    }

    private void showMessage(final String title, final String message, final int type) {
        EventQueueUtilities.invokeNowOrLater(new Runnable() {
            @Override
            public void run() {
                MultiMonitorOptionDialog.showConfirmDialog(getWindow(), message, title,
                        JOptionPane.DEFAULT_OPTION, type);
            }
        });
    }

    /**
     * retrieves the current window for parenting
     *
     * @return can be null
     */
    final Window getWindow() {
        // With no parent the dialog has no owner; a Window parent owns it directly, and any other
        // component yields its ancestor window, which is null when the component is not inside a
        // window.
        if (mParent == null) {
            return null;
        } else if (mParent instanceof Window) {
            return (Window) mParent;
        } else {
            // null safe call, if mParent is in some type of popup, or something
            return SwingUtilities.windowForComponent(mParent);
        }
    }

}
