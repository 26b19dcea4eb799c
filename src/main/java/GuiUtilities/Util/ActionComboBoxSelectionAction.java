/*
 * Action attached to an ActionComboBox's inner combo box. A choice in the box runs the chosen
 * item's action, with the box as the event source. Unless the label entry is selectable, entry 0
 * is a label and the box returns to it after each choice.
 */
package GuiUtilities.Util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Runs the action of the item chosen in an action combo box. Unless the label is selectable, the
 * first item only labels the box: choosing it runs nothing, and the box goes back to it after
 * each action.
 */
class ActionComboBoxSelectionAction extends AbstractAction {

  private final ActionComboBox mOwner;
  private final boolean mLabelSelectable;

  ActionComboBoxSelectionAction(ActionComboBox owner, boolean labelSelectable) {
    mOwner = owner;
    mLabelSelectable = labelSelectable;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    int index = mOwner.mComboBox.getSelectedIndex();
    // -1 means nothing is selected. Index 0 is skipped when it is only the label, so selecting the
    // label, as the reset below does, never runs anything.
    if (index < 0 || (index == 0 && !mLabelSelectable)) {
      return;
    }
    ActionComboItem item = mOwner.mComboBox.getItemAt(index);
    // A disabled item's action is not run, but the box still goes back to the label.
    if (item.getAction().isEnabled()) {
      item.getAction().actionPerformed(e);
    }
    if (!mLabelSelectable) {
      mOwner.mComboBox.setSelectedIndex(0);
    }
  }
}
