/*
 * A dialog that asks the user to pick a contact in a roster search box. A pick in the box, or OK,
 * stores the contact and disposes the dialog; Cancel clears the choice and disposes it, except
 * that while the search popup is open Cancel only hides the popup. Callers read getSelectedContact
 * once the dialog is gone, and get null when nothing was chosen.
 */
package com.syrobex.viewer.im.chat;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.EnhancedDialog;

import com.syrobex.viewer.im.ImMessages;
import com.syrobex.viewer.im.model.ContactInfo;
import com.syrobex.viewer.im.roster.RosterModel;
import com.syrobex.viewer.im.roster.RosterSearchBox;
import com.syrobex.viewer.im.roster.RosterSearcher;
import com.syrobex.viewer.im.roster.RosterSelectionListener;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ChatRequestDialog extends EnhancedDialog {

    private static final String dialogTitle = ImMessages.getMessage("ChatRequestDialog.NewInstantMessage.EnhancedDialog.Title");
    private static final String messageText = ImMessages.getMessage("ChatRequestDialog.NewInstantMessage.Message");

    private final JComponent contentPanel = new JPanel();
    private final RosterSearchBox picker;

    /**
     * Package-visible and written by ok, cancel and the selection listener; null means no contact
     * is chosen.
     */
    ContactInfo selectedContact;

    public ChatRequestDialog(final Frame parentFrame, final RosterSearcher searcher, final RosterModel model) {
        super(parentFrame, dialogTitle, true);
        picker = new RosterSearchBox(searcher, model);
        selectedContact = null;
        listenForSelection();
        layoutContent();
    }

    @Override
    public void ok() {
        // While the popup is open, the picker's current selection replaces any earlier choice,
        // even with null.
        if (picker.isPopupVisible()) {
            selectedContact = picker.getSelectedContact();
        }
        // With no contact, OK leaves the dialog open.
        if (selectedContact == null) {
            return;
        }
        dispose();
    }

    @Override
    public void cancel() {
        // The first cancel while the popup is open only hides it; the next one clears the choice
        // and closes the dialog.
        if (picker.isPopupVisible()) {
            picker.hidePopup();
            return;
        }
        selectedContact = null;
        dispose();
    }

    public ContactInfo getSelectedContact() {
        return selectedContact;
    }

    private void listenForSelection() {
        picker.addListener(new RosterSelectionListener() {

            @Override
            public void contactChosen(final ContactInfo contact) {
                selectedContact = contact;
                // A null pick runs cancel; a contact runs ok, which reads the picker again if its
                // popup is still open.
                if (selectedContact == null) {
                    cancel();
                } else {
                    ok();
                }
            }
        });
    }

    private void layoutContent() {
        layoutFields(contentPanel, picker.getPanel(), 15);
        this.setContentPane(contentPanel);
        pack();
    }

    private static void layoutFields(final JComponent container, final JComponent searchBoxPanel, final int padding) {
        container.setLayout(new GridBagLayout());
        final GridBagBuilder builder = new GridBagBuilder().setInsets(5, 5, 5, 5);

        // The message spans both columns of row 0; in row 1 the label and search box share extra
        // width 0.2 to 0.8.
        container.add(new JLabel(messageText), builder.setLocation(0, 0).setSize(2, 1).getConstraints());
        container.add(new JLabel(ImMessages.getMessage("ChatRequestDialog.Name.Label")), builder.setLocation(0, 1).setFill(GridBagConstraints.HORIZONTAL, 0.2, 0).setSize(1, 1).getConstraints());
        container.add(searchBoxPanel, builder.setLocation(1, 1).setSize(1, 1).setFill(GridBagConstraints.HORIZONTAL, 0.8, 0).getConstraints());
        container.setBorder(BorderFactory.createEmptyBorder(padding, padding, padding, padding));
    }

}
