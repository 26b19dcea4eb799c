/*
 * Wraps a JTextField that starts on a default text. A document listener sends every edit,
 * including a reset, through fireTextChanged. That method first recolours the field, grey while
 * the text equals the default, and then tells the registered listeners.
 */
package com.syrobex.lib.guiutilities;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A text field that knows its default text: it tells whether the text was changed from it, can go
 * back to it, and shows the default text greyed.
 */
public class DefaultAwareTextField {

    private final String mDefaultText;
    private final JTextField mField;
    private final List<DefaultAwareTextFieldListener> mListeners = new ArrayList<DefaultAwareTextFieldListener>();

    public DefaultAwareTextField(String defaultText) {
        // A null default is treated as empty, so isChanged never compares against null.
        mDefaultText = defaultText == null ? "" : defaultText;
        mField = new JTextField(mDefaultText);
        mField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                fireTextChanged();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                fireTextChanged();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                fireTextChanged();
            }
        });
        // The field got its text before the listener was added, so no event fired; this call sets
        // the first colour.
        updateForeground();
    }

    public void addListener(DefaultAwareTextFieldListener listener) {
        mListeners.add(listener);
    }

    public JComponent getComponent() {
        return mField;
    }

    public String getText() {
        return mField.getText();
    }

    public boolean isChanged() {
        // The comparison is exact, so a trailing space or a change of case counts as changed.
        return !mDefaultText.equals(mField.getText());
    }

    /**
     * Puts the default text back.
     */
    public void reset() {
        mField.setText(mDefaultText);
    }

    final void fireTextChanged() {
        updateForeground();
        // Iterates over a copy, so a listener may add listeners while being told without breaking
        // the loop.
        for (DefaultAwareTextFieldListener listener : new ArrayList<DefaultAwareTextFieldListener>(mListeners)) {
            listener.textChanged();
        }
    }

    private void updateForeground() {
        Color foreground = UIManager.getColor("TextField.foreground");
        // When the look and feel has no text field foreground, null is set whatever the text, and
        // the field then takes its parent's colour.
        mField.setForeground(isChanged() || foreground == null ? foreground : Color.GRAY);
    }
}
