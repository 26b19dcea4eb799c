/*
 * A combo box entry that holds an Action and shows the Action's Name value as its text.
 */
package GuiUtilities.Util;

import javax.swing.Action;

public class ActionComboItem {

    private final Action mAction;

    ActionComboItem(Action pAction) {
        mAction = pAction;
    }

    public Action getAction() {
        return mAction;
    }

    @Override
    public String toString() {
        return (String)mAction.getValue("Name");
    }
}
