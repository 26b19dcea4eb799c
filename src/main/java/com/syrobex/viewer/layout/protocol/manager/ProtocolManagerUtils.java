/*
 * Static helpers that build the Swing pieces of the protocol manager screens: swapping content
 * into a BorderLayout panel, rows of equal-width buttons, panels with a centered title border,
 * roll-over buttons and toggles, and two localized confirmation dialogs.
 * createButtonBox(Action...) passes each action through createButton, so those buttons get the
 * roll-over effect, while the collection overload adds the buttons exactly as given. Both dialogs
 * return true only when the first option, the confirm label, is chosen.
 */
package com.syrobex.viewer.layout.protocol.manager;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import com.syrobex.lib.guiutilities.RollOverUtilities;
import com.syrobex.viewer.layout.protocol.ui.LayoutProtocolLocalization;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;
import javax.swing.border.TitledBorder;

public class ProtocolManagerUtils {

  public static void setContent(JPanel content, JComponent component) {
    // The precondition is checked only when assertions are enabled; the add below has no
    // constraint, so it relies on BorderLayout placing the component in CENTER.
    assert content.getLayout() instanceof BorderLayout;

    // Removing all children first means the panel holds only the new component after each call.
    content.removeAll();
    content.add(component);

    // The panel is invalidated, validated and repainted so the new child is laid out and drawn at
    // once rather than at the next layout pass.
    content.invalidate();
    content.validate();
    content.repaint();
  }

  public static JPanel createButtonBox(Action... actions) {
    // The buttons keep the order of the actions, which is their left-to-right order in the row.
    final Collection<JButton> buttons = new ArrayList<JButton>(actions.length);
    for (Action action : actions) {
      buttons.add(createButton(action));
    }
    return createButtonBox(buttons);
  }

  public static JPanel createButtonBox(Collection<JButton> buttons) {
    final JPanel panelButton;
    // One row with one column per button and a 5-pixel horizontal gap gives every button the same
    // width; for example, three buttons in a 305-pixel panel get 100 pixels each.
    panelButton = new JPanel(new GridLayout(1, buttons.size(), 5, 0));
    for (JButton button : buttons) {
      panelButton.add(button);
    }
    return panelButton;
  }

  @SuppressWarnings("unchecked")
  private static <T extends JComponent> T decorate(T parent, String title) {
    // An empty 5-pixel border serves only as the frame for the title, which uses the parent's font
    // at 14 points, bold and centered.
    final TitledBorder border = BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5), title);
    border.setTitleFont(parent.getFont().deriveFont(14f).deriveFont(Font.BOLD));
    border.setTitleJustification(TitledBorder.CENTER);
    parent.setBorder(border);
    return parent;
  }

  public static JPanel createTopPanel(String title) {
    // The BorderLayout is what setContent and the three-argument overload depend on; the panel is
    // non-opaque so the parent's background shows through.
    final JPanel panel = decorate(new JPanel(new BorderLayout()), title);
    panel.setOpaque(false);
    return panel;
  }

  public static JPanel createTopPanel(String title, JComponent top, JComponent center) {
    final JPanel panel = createTopPanel(title);
    ((BorderLayout) panel.getLayout()).setVgap(15);
    // The top component goes NORTH and the center component CENTER, with the 15-pixel vertical gap
    // set above between them.
    panel.add(top, BorderLayout.NORTH);
    panel.add(center, BorderLayout.CENTER);
    return panel;
  }

  public static JButton createButton(Action action) {
    final JButton button = new JButton(action);
    RollOverUtilities.enableRollOverEffect(button);
    return button;
  }

  private static JToggleButton createToggleButton(String label, boolean radio) {
    // radio selects JRadioButton, otherwise JCheckBox; the casts in the two public factories
    // depend on this choice.
    JToggleButton button = radio ? new JRadioButton(label) : new JCheckBox(label);
    button.setOpaque(false);
    RollOverUtilities.enableRollOverEffect(button);
    return button;
  }

  public static JRadioButton createRadioButton(String label) {
    return (JRadioButton) createToggleButton(label, true);
  }

  public static JCheckBox createCheckBox(String label) {
    return (JCheckBox) createToggleButton(label, false);
  }

  /** @return <code>true</code> when duplication is confirmed; <code>false</code> otherwise */
  public static boolean confirmItemDuplication(Window parent, String item) {
    // Index 0 is the confirm label, which the return check below relies on.
    final Object[] options = new Object[] {
        LayoutProtocolLocalization.getString("ProtocolManagerUtils.DuplicateDialog.Ok.Label"),
        LayoutProtocolLocalization.getString("ProtocolManagerUtils.DuplicateDialog.Cancel.Label") };
    // The item fills two places in the message and one in the title; the confirm option is the
    // initial selection.
    final int choice = MultiMonitorOptionDialog.showOptionDialog(parent,
        LayoutProtocolLocalization.getString("ProtocolManagerUtils.DuplicateDialog.Message", item, item),
        LayoutProtocolLocalization.getString("ProtocolManagerUtils.DuplicateDialog.Title", item),
        JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
    // Any other result, such as cancel or a closed dialog, counts as a refusal.
    return choice == 0;
  }

  /** @return <code>true</code> when deletion is confirmed; <code>false</code> otherwise */
  public static boolean confirmDeletion(Window parent, String item) {
    final Object[] options = new Object[] {
        LayoutProtocolLocalization.getString("ProtocolManagerUtils.DeleteDialog.Ok.Label"),
        LayoutProtocolLocalization.getString("ProtocolManagerUtils.DeleteDialog.Cancel.Label") };
    // Unlike the duplication dialog, the cancel option is the initial selection here, so accepting
    // the default does not delete.
    final int choice = MultiMonitorOptionDialog.showOptionDialog(parent,
        LayoutProtocolLocalization.getString("ProtocolManagerUtils.DeleteDialog.Message", item),
        LayoutProtocolLocalization.getString("ProtocolManagerUtils.DeleteDialog.Title", item),
        JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
    return choice == 0;
  }
}
