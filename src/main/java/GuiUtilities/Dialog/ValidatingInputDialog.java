/*
 * A one-line input dialog that validates the text on every document change. validateValue asks the
 * ValueValidator for a message, decides validity with ValidatorUtils.isValid, and updates the
 * message label, its icon and whether mAcceptAction is enabled. acceptValue checks once more
 * before storing mValue and disposing. askValue clears mValue, shows the dialog and returns what
 * acceptValue stored.
 */
package GuiUtilities.Dialog;

import GuiUtilities.Layouts.GridBagBuilder;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Asks for one value. The validator checks the text at each change: its message shows beside the
 * icon, and the accept button is enabled only while the value is valid.
 */
public class ValidatingInputDialog extends JDialog {

  private final JTextField mField = new JTextField(30);
  /**
   * A single space rather than empty text keeps the label one line high, so pack leaves room for a
   * message.
   */
  private final JLabel mMessageLabel = new JLabel(" ");
  private final Icon mIcon;
  private final ValueValidator mValidator;
  private final Action mAcceptAction;
  /**
   * Set only by acceptValue.
   */
  private String mValue;

  public ValidatingInputDialog(Frame parent, boolean modal, String title, String text, String acceptButtonName,
      String initialValue, Icon icon, ValueValidator validator) {
    // Both public constructors cast the parent to Window to reach the one private constructor.
    this((Window) parent, modal, title, text, acceptButtonName, initialValue, icon, validator);
  }

  public ValidatingInputDialog(Dialog parent, boolean modal, String title, String text, String acceptButtonName,
      String initialValue, Icon icon, ValueValidator validator) {
    this((Window) parent, modal, title, text, acceptButtonName, initialValue, icon, validator);
  }

  private ValidatingInputDialog(Window parent, boolean modal, String title, String text, String acceptButtonName,
      String initialValue, Icon icon, ValueValidator validator) {
    // Modal means DOCUMENT_MODAL, which blocks the parent's window tree and makes setVisible wait.
    // A modeless dialog's setVisible returns at once, so askValue then returns before the user
    // answers, with mValue still null.
    super(parent, title, modal ? ModalityType.DOCUMENT_MODAL : ModalityType.MODELESS);
    mIcon = icon;
    mValidator = validator;
    mAcceptAction = new AbstractAction(acceptButtonName) {
      @Override
      public void actionPerformed(ActionEvent e) {
        acceptValue();
      }
    };
    Action cancelAction = new AbstractAction(UIManager.getString("OptionPane.cancelButtonText")) {
      @Override
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    };
    JButton acceptButton = new JButton(mAcceptAction);
    JPanel buttons = new JPanel();
    buttons.add(acceptButton);
    buttons.add(new JButton(cancelAction));

    JPanel panel = new JPanel(new GridBagLayout());
    GridBagBuilder builder = new GridBagBuilder().setInsets(4, 4, 4, 4).setAnchor(GridBagConstraints.WEST);
    panel.add(new JLabel(text), builder.setLocation(0, 0).getConstraints());
    // The field stretches with weight 1.0. That fill carries over to the message row, and the
    // button row resets it to NONE.
    panel.add(mField, builder.setLocation(1, 0).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());
    panel.add(mMessageLabel, builder.setLocation(0, 1).setSize(2, 1).getConstraints());
    panel.add(buttons, builder.setLocation(0, 2).setSize(2, 1).setFill(GridBagConstraints.NONE, 0.0, 0.0)
        .setAnchor(GridBagConstraints.EAST).getConstraints());
    setContentPane(panel);

    // Attached before setText, so the initial text is validated as well.
    mField.getDocument().addDocumentListener(new DocumentListener() {
      @Override
      public void insertUpdate(DocumentEvent e) {
        validateValue();
      }

      @Override
      public void removeUpdate(DocumentEvent e) {
        validateValue();
      }

      @Override
      public void changedUpdate(DocumentEvent e) {
        validateValue();
      }
    });
    // An empty initial value leaves the document unchanged and fires no event, which is why
    // validateValue is called explicitly below.
    mField.setText(initialValue == null ? "" : initialValue);
    // Selecting everything lets the first keystroke replace the initial value.
    mField.selectAll();
    validateValue();

    getRootPane().setDefaultButton(acceptButton);
    // Escape runs the same action as Cancel.
    getRootPane().registerKeyboardAction(cancelAction, KeyStroke.getKeyStroke("ESCAPE"),
        JComponent.WHEN_IN_FOCUSED_WINDOW);
    pack();
    setLocationRelativeTo(parent);
  }

  final boolean validateValue() {
    // With no validator the message is null, and ValidatorUtils.isValid(null) decides validity.
    String message = mValidator == null ? null : mValidator.validateValue(mField.getText());
    boolean valid = ValidatorUtils.isValid(message);
    mMessageLabel.setText(valid ? " " : message);
    // The icon appears only beside a refusal. When valid, the label goes back to a single space
    // with no icon.
    mMessageLabel.setIcon(valid ? null : mIcon);
    mAcceptAction.setEnabled(valid);
    return valid;
  }

  final void acceptValue() {
    // Validity is checked again at the moment of acceptance, rather than relying on the enabled
    // state set at the last edit.
    if (validateValue()) {
      mValue = mField.getText();
      dispose();
    }
  }

  /**
   * Shows the dialog and waits until it closes.
   *
   * @return the accepted value, or null when the dialog was cancelled or closed
   */
  public String askValue() {
    // Reset so that a dialog shown again after an earlier accept returns null when it is cancelled
    // this time.
    mValue = null;
    setVisible(true);
    return mValue;
  }
}
