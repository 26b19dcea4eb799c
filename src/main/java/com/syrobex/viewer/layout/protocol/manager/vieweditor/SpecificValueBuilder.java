/*
 * Base for the small editors that let a criteria selector accept a typed value instead of a listed
 * option. Subclasses provide get and set for the value, the component, enabling and validity. The
 * static helpers build a number spinner that filters keystrokes to numeric characters. On every
 * text insert or removal the spinner recolours its text red when it won't parse and notifies the
 * change listener. hasValidInput is the shared parse check that subclasses use for isDataValid.
 */
package com.syrobex.viewer.layout.protocol.manager.vieweditor;

import com.syrobex.viewer.layout.protocol.manager.vieweditor.ViewEditorController.ViewChangeListener;

import java.awt.Color;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.ParseException;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public abstract class SpecificValueBuilder<S> {

    public abstract void setValue(S value);

    public abstract S getValue();

    public abstract JComponent getComponent();

    public abstract void setEnabled(boolean enabled);

    public abstract boolean isDataValid();

    /**
     * Lets through digits, '.', backspace, delete, enter and, when allowed, '-'. Any other typed
     * character is consumed so it never reaches the field, and the listener is told of a change
     * only for accepted keys.
     */
    protected static KeyListener createNumericKeyListener(final ViewChangeListener listener,
                                                          final boolean allowsNegative) {
        return new KeyAdapter() {

            @Override
            public void keyTyped(KeyEvent evt) {
                char keyChar = evt.getKeyChar();
                if (Character.isDigit(keyChar) || keyChar == '.' || keyChar == '\b'
                    || keyChar == KeyEvent.VK_DELETE || keyChar == '\n'
                    || (allowsNegative && keyChar == '-')) {
                    if (listener != null) {
                        listener.viewChanged();
                    }
                } else {
                    evt.consume();
                }
            }
        };
    }

    protected static JSpinner buildSpinner(Double initialValue, Double minimumValue, Double maximumValue,
                                           Double step, int columns, final ViewChangeListener listener) {

        SpinnerNumberModel model = new SpinnerNumberModel(initialValue, minimumValue, maximumValue, step);
        final JSpinner spinner = new JSpinner(model);

        JFormattedTextField textField = getTextField(spinner);
        textField.setColumns(columns);
        // Passes a null listener so keystrokes don't notify; notification comes once per text
        // change from the document listener below. '-' is allowed only when there is no minimum or
        // the minimum is negative.
        textField.addKeyListener(createNumericKeyListener(null, minimumValue == null || minimumValue < 0));
        // The listener is called here without a null check, so callers must pass a non-null
        // listener.
        textField.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void removeUpdate(DocumentEvent evt) {
                validateInput(spinner);
                listener.viewChanged();
            }

            @Override
            public void insertUpdate(DocumentEvent evt) {
                validateInput(spinner);
                listener.viewChanged();
            }

            @Override
            public void changedUpdate(DocumentEvent evt) {
            }
        });

        return spinner;
    }

    private static JFormattedTextField getTextField(JSpinner spinner) {
        // The cast relies on the spinner using a DefaultEditor subclass, which the number-model
        // spinners built here do.
        return ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField();
    }

    static void validateInput(JSpinner spinner) {
        // A fresh JTextField supplies the look-and-feel's default foreground to restore once the
        // input parses again.
        getTextField(spinner).setForeground(
                hasValidInput(spinner) ? new JTextField().getForeground() : Color.RED);
    }

    protected static boolean hasValidInput(JSpinner spinner) {
        JFormattedTextField textField = getTextField(spinner);
        try {
            // Parses without committing. Non-numeric text fails, and so does a number outside the
            // model's range, such as 60 on a spinner capped at 50.
            textField.getFormatter().stringToValue(textField.getText());
            return true;
        } catch (ParseException e) {
            return false;
        }

    }
}
