/*
 * Shows modal JOptionPane dialogs and turns the user's choice into an int. Every confirm, message
 * and option overload funnels into the nine-argument showOptionDialog. That method parents the
 * dialog to the frame from AlwaysOnTop.getAlwaysOnTopFrame when there is one, and otherwise to the
 * given owner. It then centres the dialog on that owner and blocks until the dialog closes.
 * showSelectDialog puts a column of radio buttons from getSelectionPanel into the same dialog and
 * maps the clicked label back to its index in the list.
 */
package GuiUtilities.Dialog;

import GuiUtilities.Util.AlwaysOnTop;
import GuiUtilities.Util.GuiUtilities;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.logging.DebugManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;

public class MultiMonitorOptionDialog {

  public static int showConfirmDialog(Component parentComponent, Object message, String title, int optionType)
      throws HeadlessException {
    // Uses the question icon by default. With no custom options, the result is a JOptionPane
    // option constant such as YES_OPTION, or -1.
    return showConfirmDialog(parentComponent, message, title, optionType, JOptionPane.QUESTION_MESSAGE);
  }

  public static int showConfirmDialog(Component parentComponent, Object message, String title, int optionType,
      int messageType) throws HeadlessException {
    return showConfirmDialog(parentComponent, message, title, optionType, messageType, null);
  }

  public static int showConfirmDialog(Component parentComponent, Object message, String title, int optionType,
      int messageType, Icon icon) throws HeadlessException {
    return showOptionDialog(parentComponent, message, title, optionType, messageType, icon, null, null);
  }

  public static void showMessageDialog(Component owner, Object message, String title, int messageType)
      throws HeadlessException {
    showMessageDialog(owner, message, title, messageType, null);
  }

  public static void showMessageDialog(Component owner, Object message, String title, int messageType, Icon icon)
      throws HeadlessException {
    // The result is dropped; DEFAULT_OPTION gives the pane its single default button.
    showOptionDialog(owner, message, title, JOptionPane.DEFAULT_OPTION, messageType, icon, null, null);
  }

  public static int showOptionDialog(Component owner, Object message, String title, int optionType, int messageType,
      Icon icon, Object[] options, Object initialValue) {

    // Leaves the dialog's close button working.
    return showOptionDialog(owner, message, title, optionType, messageType, icon, options, initialValue, false);
  }

  public static int showOptionDialog(Component ownerComponent, Object message, String title, int optionType,
      int messageType, Icon icon, Object[] options, Object initialValue, boolean hideCloseButton)
      throws HeadlessException {

    // The always-on-top frame takes precedence as parent over the caller's component, which is
    // only the fallback.
    Component activeWindow = AlwaysOnTop.getAlwaysOnTopFrame();
    if (activeWindow == null) {
      activeWindow = ownerComponent;
    }
    JOptionPane pane = new JOptionPane(message, messageType, optionType, icon, options, initialValue);
    pane.setInitialValue(initialValue);
    // Orientation, and the centring below, follow the caller's component even when the parent came
    // from AlwaysOnTop; a null owner skips both.
    if (ownerComponent != null) {
      pane.setComponentOrientation(ownerComponent.getComponentOrientation());
    }

    JDialog dialog = pane.createDialog(activeWindow, title);

    if (hideCloseButton) {
      // With this set, the user has to press one of the pane's own buttons to leave the dialog.
      dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE); // disable close button
    }
    pane.selectInitialValue();

    if (ownerComponent != null) {
      GuiUtilities.centerWindowOnParent(ownerComponent, dialog);
    }

    DebugManager.getDefault().printTrace("Dialog displayed: " + message);

    // createDialog makes a modal dialog, so this blocks until a button is pressed or the window
    // closes; dispose then frees it.
    dialog.setVisible(true);
    dialog.dispose();

    Object selectedValue = pane.getValue();

    // When no value was set, the result is -1, the same number as JOptionPane.CLOSED_OPTION.
    if (selectedValue == null) {
      return -1;
    }

    // Without custom options, the pane stores the pressed button's Integer constant, which is
    // returned as is; any other value gives -1.
    if (options == null) {
      if (selectedValue instanceof Integer) {
        return ((Integer) selectedValue).intValue();
      } else {
        return -1;
      }
    }

    // With custom options, the result is the index of the first equal entry. For options {"Save",
    // "Discard"}, a click on Discard gives 1, and a value matching none gives -1.
    int i = 0;
    int n = options.length;

    for (i = 0; i < n; i++) {
      if (options[i].equals(selectedValue)) {
        return i;
      }
    }

    return -1;
  }

  public static int showSelectDialog(Component parentComponent, ImmutableList<String> options, int initialValue,
      String title, String listLabel, Object[] dialogOptions, Object dialogInitialValue) {
    int value = initialValue;

    // Only the radio buttons' listener fills this. setSelected on the initial button fires no
    // action, so the value stays empty unless the user clicks a button.
    final AtomicReference<String> selectedItem = new AtomicReference<String>(new String());

    JPanel panel = getSelectionPanel(options, initialValue, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        selectedItem.set(e.getActionCommand());
      }
    }, listLabel);

    // Only a result equal to OK_OPTION, which is 0, keeps a selection; with custom dialogOptions,
    // that is the index of the first of them. Any other result, including closing the dialog,
    // returns -1.
    if (showOptionDialog(parentComponent, panel, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, dialogOptions,
        dialogInitialValue) == JOptionPane.OK_OPTION) {
      // Example with options [A, B, C] and initialValue 1: pressing OK without clicking returns 1,
      // and clicking C then OK returns 2 via indexOf, which finds the first equal label.
      if (selectedItem.get().isEmpty()) {
        value = initialValue;
      } else {
        value = options.indexOf(selectedItem.get());
      }
    } else {
      value = -1;
    }

    return value;
  }


  /**
   * initialValue must be a valid index into options, because options.get throws otherwise. Each
   * button's action command is its own label, and that label is what the listener receives. The
   * ButtonGroup keeps at most one button selected, and a button whose label equals the initial one
   * starts selected.
   */
  private static JPanel getSelectionPanel(ImmutableList<String> options, int initialValue,
      ActionListener listener, String text) {
    JPanel panel = new JPanel();
    panel.setLayout(new BorderLayout());

    Box box = new Box(BoxLayout.Y_AXIS);
    box.setBorder(new EmptyBorder(8, 8, 8, 8));
    box.add(Box.createGlue());
    box.add(new JLabel(text));
    box.add(Box.createVerticalStrut(8));

    String selectedItem = options.get(initialValue);

    ButtonGroup buttonGroup = new ButtonGroup();

    for (String option : options) {
      JRadioButton rButton = new JRadioButton(option);
      rButton.setActionCommand(option);
      buttonGroup.add(rButton);
      rButton.addActionListener(listener);
      if (selectedItem.equals(option)) {
        rButton.setSelected(true);
      }

      box.add(rButton);
      panel.add(Box.createVerticalStrut(5));
    }
    panel.add(box);

    return panel;
  }

}
