/*
 * A CardLayout panel switches between three views of one value: an Edit button, an editable field
 * and a read-only field. setValue writes to both fields. getValue reads only the editable one, so
 * the value is the same whichever card is showing. The button's action moves to the editable field
 * and gives it focus. Other switches happen only when the show methods are called.
 */
package com.syrobex.lib.desktoputilities.quicktext.gui;

import GuiUtilities.Util.GuiUtilities;

import com.syrobex.lib.desktoputilities.quicktext.QuickTextLocalization;
import com.syrobex.lib.guiutilities.text.Acceptor;
import com.syrobex.lib.guiutilities.text.FixedLengthPlainDocument;

import java.awt.CardLayout;
import java.awt.event.FocusListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A value shown in one of three ways: an Edit button while there is nothing to show, an editable
 * field, or a read-only field. Pressing the button shows the editable field.
 */
public class EditButtonField {

    /**
     * Each name must match between the add call in the constructor and the later show call, or the
     * switch does nothing.
     */
    private static final String BUTTON_CARD = "button";
    private static final String FIELD_CARD = "field";
    private static final String READ_ONLY_FIELD_CARD = "readOnlyField";

    private final CardLayout mCardLayout = new CardLayout();
    private final JPanel mPanel = new JPanel(mCardLayout);
    private final JButton mEditButton;
    private final JTextField mField = new JTextField();
    private final JTextField mReadOnlyField = new JTextField();

    /**
     * @param acceptor the characters that may be typed into the field
     */
    public EditButtonField(Acceptor acceptor) {
        // Only the editable field gets the acceptor's document. The read-only field keeps a
        // default document, so setValue can put any text into it.
        mField.setDocument(new FixedLengthPlainDocument(Integer.MAX_VALUE, acceptor));
        mReadOnlyField.setEditable(false);
        mEditButton = new JButton(QuickTextLocalization.getString("EditButtonField.Edit.Button.Name"));
        mEditButton.addActionListener(event -> {
            // The field card is shown before the focus request, because a component that is not
            // showing cannot take focus.
            showField();
            mField.requestFocusInWindow();
        });
        mPanel.setOpaque(false);
        mPanel.add(mEditButton, BUTTON_CARD);
        mPanel.add(mField, FIELD_CARD);
        mPanel.add(mReadOnlyField, READ_ONLY_FIELD_CARD);
        // Every instance starts on the button card.
        showButton();
    }

    public JComponent getComponent() {
        return mPanel;
    }

    /**
     * Typing happens only in the editable field, so this is the only text read back.
     */
    public String getValue() {
        return mField.getText();
    }

    /**
     * Sets the text of both fields; the field's document listeners are told of the change.
     */
    public void setValue(String value) {
        // Both fields are set so that switching cards never shows stale text. The card showing
        // does not change.
        mField.setText(value);
        mReadOnlyField.setText(value);
    }

    public void setButtonEnabled(boolean enabled) {
        // Disabling the button blocks only the path through the button. showField still works.
        mEditButton.setEnabled(enabled);
    }

    public void addFieldFocusListener(FocusListener listener) {
        // The listener sees focus changes of the editable field only, not of the button or the
        // read-only field.
        mField.addFocusListener(listener);
    }

    public void forceFocusOnMouseClick() {
        GuiUtilities.forceFocusOnMouseClick(mField);
    }

    public void showButton() {
        mCardLayout.show(mPanel, BUTTON_CARD);
    }

    public void showField() {
        mCardLayout.show(mPanel, FIELD_CARD);
    }

    public void showReadOnlyField() {
        mCardLayout.show(mPanel, READ_ONLY_FIELD_CARD);
    }
}
