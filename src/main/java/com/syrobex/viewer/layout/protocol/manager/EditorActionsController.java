/*
 * Builds a right-aligned bar holding a status label and Save/Cancel buttons for an item editor,
 * and reports how the editing ended through an AsyncReturn. Save reads the current item from the
 * EditedItemProvider and sets it as the result. Cancel sets a cancel result, asking the user to
 * confirm first only when the provider reports unsaved edits. Instances come from create; callers
 * place the panel from getComponent and, while editing, toggle button enabling and visibility and
 * show or clear a warning status text.
 */
package com.syrobex.viewer.layout.protocol.manager;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import MelvaVo.Icons;

import StringUtilities.StringCheck;

import com.syrobex.lib.logging.PrefixLogger;
import com.syrobex.tools.lib.concurrent.easyasync.AsyncResult;
import com.syrobex.tools.lib.concurrent.easyasync.AsyncReturn;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * T is the edited item's type; the same T flows from the provider's getEditedItem into the
 * AsyncReturn on save.
 */
public class EditorActionsController<T> {
    final PrefixLogger mLogger = PrefixLogger.createWithSimpleName(this);

    private static final String SAVE_ACTION_NAME = "Save";
    private static final String CANCEL_ACTION_NAME = "Cancel";
    private static final ImageIcon WARNING_ICON = Icons.getIcon("warning.png");

    private final JComponent mEditorActionsPanel;
    private final JLabel mStatusLabel;
    private final Action mSaveAction;
    private final Action mCancelAction;
    private final JPanel mButtonBox;


    /**
     * Order matters here: both actions must exist before the button box is built from them, and
     * mStatusLabel must be assigned before buildPanel, which reads that field rather than a
     * parameter.
     */
    private EditorActionsController(AsyncReturn<T> returnEditedItem, EditedItemProvider<T> provider) {
        mSaveAction = createSaveAction(SAVE_ACTION_NAME, returnEditedItem, provider);
        mCancelAction = createCancelAction(CANCEL_ACTION_NAME, returnEditedItem, provider);
        mStatusLabel = createStatusLabel();
        mButtonBox = ProtocolManagerUtils.createButtonBox(mSaveAction, mCancelAction);

        mEditorActionsPanel = buildPanel(mButtonBox);
    }

    public static <S> EditorActionsController<S> create(AsyncReturn<S> returnEditedItem,
        EditedItemProvider<S> provider) {
        return new EditorActionsController<S>(returnEditedItem, provider);
    }

    public JComponent getComponent() {
        return mEditorActionsPanel;
    }

    public void setButtonsVisible(boolean visible) {
        // The preferred size is only written when it differs from the current size, and nothing
        // here resets it, so the panel keeps that pinned preferred size after the buttons are
        // shown again.
        if (!visible) {
            // keep the panel's current size when the buttons are hidden
            if (!mEditorActionsPanel.getPreferredSize().equals(mEditorActionsPanel.getSize())) {
                mEditorActionsPanel.setPreferredSize(mEditorActionsPanel.getSize());
            }

        }
        mButtonBox.setVisible(visible);
    }

    public void enableSaveButtons(boolean enabled) {
        mSaveAction.setEnabled(enabled);
    }

    /**
     * The status label is enabled together with Cancel, so disabling cancel also greys out any
     * status text being shown.
     */
    public void enableCancelButton(boolean enabled) {
        mCancelAction.setEnabled(enabled);
        mStatusLabel.setEnabled(enabled);
    }

    /**
     * Blank input, as judged by StringCheck, clears both text and icon; any other text is shown
     * with the warning icon, so a status message always appears as a warning.
     */
    public void setEditStatus(String status) {
        if (StringCheck.isStringBlank(status)) {
            clearEditStatus();
            return;
        }
        mStatusLabel.setText(status);
        mStatusLabel.setIcon(WARNING_ICON);
    }

    public void clearEditStatus() {
        mStatusLabel.setText("");
        mStatusLabel.setIcon(null);
    }

    private Action createSaveAction(final String name, final AsyncReturn<T> returnEditedItem,
        final EditedItemProvider<T> provider) {
        return new AbstractAction(name) {
            @Override
            public void actionPerformed(ActionEvent event) {
                // The item is read from the provider when the button is clicked, not when the
                // action is created, so the result carries the latest edits.
                T editedItem = provider.getEditedItem();
                mLogger.printTrace("Save triggered for item: " + editedItem);
                returnEditedItem.set(AsyncResult.result(editedItem));
            }
        };
    }

    private Action createCancelAction(final String name, final AsyncReturn<T> returnEditedItem,
        final EditedItemProvider<T> provider) {
        return new AbstractAction(name) {
            @Override
            public void actionPerformed(ActionEvent event) {
                // Short-circuit keeps the dialog from appearing when nothing was edited; if the
                // user declines the dialog, no result is set at all.
                if (!provider.wasItemEdited() || confirmCancelation(name)) {
                    returnEditedItem.set(AsyncResult.cancel());
                }
            }
        };
    }

    /**
     * True only for OK; pressing Cancel or closing the dialog yields false. The dialog is parented
     * to the window containing this panel and uses the action name as its title.
     */
    final boolean confirmCancelation(String title) {
        return JOptionPane.OK_OPTION == MultiMonitorOptionDialog.showConfirmDialog(
            SwingUtilities.windowForComponent(getComponent()),
            "All the current changes will be lost. Continue?",
            title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
    }

    private static JLabel createStatusLabel() {
        JLabel label = new JLabel();
        label.setHorizontalAlignment(SwingConstants.RIGHT);
        return label;
    }

    private JPanel buildPanel(JPanel panel2) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 0));
        panel.add(mStatusLabel, BorderLayout.CENTER);
        panel.add(panel2, BorderLayout.EAST);
        panel.validate();
        return panel;
    }
}
