/*
 * Shows modal Swing dialogs that ask whether to save, discard or keep editing unsaved changes, and
 * message dialogs that join a title, message, optional solution and optional contact line into one
 * text. The confirmation methods map the chosen button label back to an Action and run it through
 * an ActionAdapter. The default discard action disposes the window holding the parent component,
 * which getWindowForComponent finds. Error and warning texts are logged through DebugUtilities
 * before their dialog is shown. The button labels are static fields read once when the class
 * loads, and the answer is matched by comparing against those same strings.
 */
package com.syrobex.lib.desktoputilities.util;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import com.syrobex.lib.guiutilities.actions.ActionAdapter;
import com.syrobex.lib.logging.DebugUtilities;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class DialogUtils {
    /**
     * Appended as the last paragraph of a built message when the contact line is requested.
     */
    public static final String CONTACT_PACS_ADMIN = DesktopUtilitiesUtilLocalization.getString("DialogUtils.ContactPacsAdmin.Message");

    /**
     * Each button label also identifies its choice: the chosen index is mapped back to one of
     * these strings and compared with equals.
     */
    private static final String CONFIRMATION_CONTINUE_EDITING =
            DesktopUtilitiesUtilLocalization.getString("DialogUtils.ConfirmationContinueEditing.Label");
    private static final String DISCARD_ACTION_NAME = DesktopUtilitiesUtilLocalization.getString("DialogUtils.Discard.Action.Name");
    private static final String SAVE_ACTION_NAME = DesktopUtilitiesUtilLocalization.getString("DialogUtils.Save.Action.Name");

    /**
     * Private constructor; only static members are used.
     */
    private DialogUtils() { }

    /** Generic (save/discard/cancel) option dialog outside of Dialog class */
    public static void showCloseConfirmation(Action okAction, Component parent) {
        // Uses the default discard action, so choosing Discard disposes the window containing
        // parent with no further prompt.
        showCloseConfirmation(okAction, getConfirmationDiscardAction(parent), parent);
    }

    /** Generic (save/discard/cancel) option dialog outside of Dialog class */
    public static void showCloseConfirmation(Action okAction, Action cancelAction, Component parent) {
        String msg = DesktopUtilitiesUtilLocalization.getString("DialogUtils.UnsavedChanges.OptionDialog.Message");

        ActionAdapter okActionAdapter = new ActionAdapter(okAction);
        ActionAdapter cancelActionAdapter = createConfirmationDiscardActionAdapter(cancelAction);

        // The order fixes the returned index: 0 is Save, 1 is Discard and 2 is continue editing.
        String[] options = {SAVE_ACTION_NAME, DISCARD_ACTION_NAME, CONFIRMATION_CONTINUE_EDITING};
        // The result is used as an index into options, with JOptionPane.CLOSED_OPTION meaning the
        // dialog was dismissed; no icon or initial value is given.
        int result = MultiMonitorOptionDialog.showOptionDialog(
                parent,
                msg,
                DesktopUtilitiesUtilLocalization.getString("DialogUtils.UnsavedChanges.OptionDialog.Title"),
                JOptionPane.DEFAULT_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,
                options,
                null
        );

        // The CLOSED_OPTION test comes first and short-circuits, so options is never indexed with
        // -1; closing the dialog counts as continuing to edit and runs no action.
        if (result == JOptionPane.CLOSED_OPTION || options[result].equals(CONFIRMATION_CONTINUE_EDITING)) {
            DebugUtilities.printTrace("User chose to continue editing");
        } else if (options[result].equals(SAVE_ACTION_NAME)) {
            // Save runs okAction through its adapter with parent and the Save label; nothing is
            // disposed here, so closing the window after saving is left to okAction.
            okActionAdapter.actionPerformed(parent, SAVE_ACTION_NAME);
        } else if (options[result].equals(DISCARD_ACTION_NAME)) {
            cancelActionAdapter.actionPerformed(parent, DISCARD_ACTION_NAME);
        } else {
            // Reached only for an index whose label matches none of the three strings.
            DebugUtilities.printWarning("Unknown answer from confirmation dialog: " + result);
        }
    }

    /**
     * Two-choice variant with no save option: Discard runs the default action that disposes the
     * parent's window, while closing the dialog or choosing continue editing leaves everything as
     * it is.
     */
    public static void showCancelConfirmation(Component parent) {
        // The two localized parts are joined with no separator, so any spacing has to be inside
        // the localized text.
        String messsage = DesktopUtilitiesUtilLocalization.getString("DialogUtils.DiscardChanges1.OptionDialog.Message");
        messsage += DesktopUtilitiesUtilLocalization.getString("DialogUtils.DiscardChanges2.OptionDialog.Message");

        ActionAdapter cancelActionAdapter = createConfirmationDiscardActionAdapter(getConfirmationDiscardAction(parent));

        // Index 0 is Discard and index 1 is continue editing.
        String[] options = {DISCARD_ACTION_NAME, CONFIRMATION_CONTINUE_EDITING};
        int result = MultiMonitorOptionDialog.showOptionDialog(
                parent,
                messsage,
                DesktopUtilitiesUtilLocalization.getString("DialogUtils.DiscardChanges.OptionDialog.Title"),
                JOptionPane.DEFAULT_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,
                options,
                null);

        if (result == JOptionPane.CLOSED_OPTION || options[result].equals(CONFIRMATION_CONTINUE_EDITING)) {
            DebugUtilities.printTrace("User chose to continue editing");
        } else if (options[result].equals(DISCARD_ACTION_NAME)) {
            cancelActionAdapter.actionPerformed(parent, DISCARD_ACTION_NAME);
        } else {
            DebugUtilities.printWarning("Unknown answer from confirmation dialog: " + result);
        }
    }

    /**
     * Wraps the action unchanged; both confirmation methods build their discard adapter here.
     */
    private static ActionAdapter createConfirmationDiscardActionAdapter(Action cancelAction) {
        return new ActionAdapter(cancelAction);
    }

    /**
     * Builds an action named with the Discard label whose handler disposes the window holding
     * parent, or does nothing when parent is null or in no window; parent is captured when the
     * action is built.
     */
    private static AbstractAction getConfirmationDiscardAction(Component parent) {
        return new AbstractAction(DISCARD_ACTION_NAME) {
            @Override
            public void actionPerformed(ActionEvent e) {
                DebugUtilities.printTrace("User chose to discard dialog changes");
                Window dialog = getWindowForComponent(parent);
                if (dialog != null) {
                    dialog.dispose();
                }
            }
        };
    }

    /**
     * Errors always carry the contact line and are logged with the exception through
     * printException.
     */
    public static void showError(Exception e, String title, String message, String solution, String dialogTitle, Component parentComponent) {
        showMessage(e, title, message, solution, dialogTitle, parentComponent, true, JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Warnings add the contact line only when asked and are logged as text with the exception's
     * string form appended.
     */
    public static void showWarning(Exception e, String title, String message, String solution, String dialogTitle, Component parentComponent, boolean shouldContactPacsAdmin) {
        showMessage(e, title, message, solution, dialogTitle, parentComponent, shouldContactPacsAdmin, JOptionPane.WARNING_MESSAGE);
    }

    private static void showMessage(Exception e, String title, String message, String solution, String dialogTitle, Component parentComponent, boolean shouldContactPacsAdmin, int messageType) {
        String messageString = createErrorMessage(title, message, solution, shouldContactPacsAdmin);

        // Only the warning and error types are logged; any other type just shows the dialog.
        if (messageType == JOptionPane.WARNING_MESSAGE) {
            DebugUtilities.printWarning(messageString + ". Exception: " + e);
        } else if (messageType == JOptionPane.ERROR_MESSAGE) {
            DebugUtilities.printException(messageString, e);
        }

        // Shown with JOptionPane directly, not with the multi-monitor dialog the confirmations
        // use.
        JOptionPane.showMessageDialog(parentComponent, messageString, dialogTitle, messageType);
    }

    /**
     * Each part gets a trailing period and parts are split by blank lines, e.g. title "Save
     * failed", message "Disk full", solution null and contact true give "Save failed.\nDisk
     * full.\n\n" followed by the contact text. A null title or message prints as "null".
     */
    private static String createErrorMessage(String title, String message, String solution, boolean shouldContactPacsAdmin) {
        StringBuilder builder = new StringBuilder(title + ".");
        builder.append("\n" + message + ".");
        if (solution != null) {
            builder.append("\n\n" + solution + ".");
        }
        if (shouldContactPacsAdmin) {
            builder.append("\n\n" + CONTACT_PACS_ADMIN);
        }

        return builder.toString();
    }

    /**
     * Returns parent itself when it is a Window, because windowForComponent only looks at
     * ancestors; otherwise it returns the enclosing window, and null for a null parent.
     */
    static Window getWindowForComponent(Component parent) {
        if (parent == null) {
            return null;
        }
        return (parent instanceof Window) ? (Window) parent : SwingUtilities.windowForComponent(parent);
    }

}
