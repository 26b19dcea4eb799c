package GuiUtilities.Util;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

/**
 * Similar to a {@code ButtonGroup} for {@code javax.swing.Action}s.  It is used to
 * enforce mutual exclusion of the selected state of Actions.  By default, every Action
 * associated with an ActionGroup listens for other Actions in the group having their
 * SwingSelectedKey set to true and then set their SwingSelectedKeys value to false.
 */
public class ActionGroup {

    final List<Action> mActions = new ArrayList<>();
    private final PropertyChangeListener mSelectedListener = new ActionGroupSelectedListener(this);
    /**
     * True while the listener deselects the other actions, so the property changes it causes are
     * not handled again.
     */
    boolean mNotifyLock;

    /**
     * Adds a new action to the group.
     */
    public void add(Action pAction) {
        mActions.add(pAction);
        pAction.addPropertyChangeListener(mSelectedListener);
    }

    /**
     * Removes an action from the group.
     */
    public void remove(Action pAction) {
        mActions.remove(pAction);
        pAction.removePropertyChangeListener(mSelectedListener);
    }

    /**
     * Returns a List of the Actions in the group.
     */
    public List<Action> getActions() {
        // Returns a copy, so changing the list does not change group membership.
        return new ArrayList<>(mActions);
    }
}
