/*
 * Radio-button action for the keep choice; clicks do nothing because the chosen option is read
 * back from SELECTED_KEY.
 */
package MelvaVo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class KeepChangesAction extends AbstractAction {
    final PriorNavigationPane pane;

    KeepChangesAction(PriorNavigationPane pane, final String name) {
        super(name);
        this.pane = pane;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        //Do nothing
    }
}
