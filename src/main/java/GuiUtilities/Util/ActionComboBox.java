/*
 * Builds a combo box with one item per given Action. After the items are added, it installs a
 * selection action that gets this wrapper and the label-selectable flag.
 */
package GuiUtilities.Util;

import javax.swing.Action;
import javax.swing.JComboBox;

public class ActionComboBox {

    final JComboBox<ActionComboItem> mComboBox = new JComboBox<>();

    public ActionComboBox(boolean pLabelSelectable,
                          Action... pActions) {
        for (Action eachAction : pActions) {
            mComboBox.addItem(new ActionComboItem(eachAction));
        }

        // This is set after the items are added. Adding the first item to an empty combo box
        // selects it, and that selection therefore does not fire this action.
        mComboBox.setAction(createSelectionAction(pLabelSelectable));
    }

    public JComboBox<ActionComboItem> getComponent() {
        return mComboBox;
    }

    private Action createSelectionAction(boolean pLabelSelectable) {
        return new ActionComboBoxSelectionAction(this, pLabelSelectable);
    }
}
