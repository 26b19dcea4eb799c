/*
 * Connects a ValueValidator to a text component. The check reruns on every change to the
 * component's document. Its message goes into a label, or an empty text when isValid accepts the
 * result.
 */
package GuiUtilities.Dialog;

import javax.swing.JLabel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

public final class ValidatorUtils {

    private ValidatorUtils() {
    }

    /**
     * True for the result of a valid check: no message at all.
     */
    public static boolean isValid(String validationMessage) {
        // A message made only of spaces counts as valid, just like null.
        return validationMessage == null || validationMessage.trim().isEmpty();
    }

    /**
     * Checks the field's text at each change and shows the message in the label (empty while the text is valid).
     */
    public static void addValidator(final JTextComponent field, final ValueValidator validator, final JLabel messageLabel) {
        // Nothing runs when the listener is registered, so the label is unchanged until the text
        // first changes. The listener is attached to the document the field holds now.
        field.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                validate();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                validate();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                validate();
            }

            private void validate() {
                String message = validator.validateValue(field.getText());
                messageLabel.setText(isValid(message) ? "" : message);
            }
        });
    }
}
