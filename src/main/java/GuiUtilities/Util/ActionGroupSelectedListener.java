/*
 * Keeps only one Action in an ActionGroup selected. When any member's SwingSelectedKey becomes
 * true, every other member of the group is set to false.
 */
package GuiUtilities.Util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;

class ActionGroupSelectedListener implements PropertyChangeListener {

    final ActionGroup group;

    ActionGroupSelectedListener(ActionGroup pGroup) {
        group = pGroup;
    }

    @Override
    public void propertyChange(PropertyChangeEvent pEvent) {
        if (group.mNotifyLock) {
            return;
        }
        if (pEvent.getPropertyName().equals("SwingSelectedKey")) {
            if (pEvent.getNewValue().equals(true)) {
                try {
                    // The lock makes the change events raised by the writes below return at once
                    // instead of re-entering. The finally block clears the lock even if a listener
                    // throws.
                    group.mNotifyLock = true;
                    for (Action eachAction : group.mActions) {
                        if (!eachAction.equals(pEvent.getSource())) {
                            eachAction.putValue("SwingSelectedKey", false);
                        }
                    }
                } finally {
                    group.mNotifyLock = false;
                }
            }
        }
    }
}
