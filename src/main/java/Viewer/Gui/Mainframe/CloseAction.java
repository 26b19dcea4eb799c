package Viewer.Gui.Mainframe;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Close button action. Its label is the same text used for the button bar.
 */
class CloseAction extends AbstractAction {
    final SearchFrame owner;

    CloseAction(final SearchFrame ownerIn, String label) {
        super(label);
        this.owner = ownerIn;
    }

    public void actionPerformed(ActionEvent ae) {
        owner.close();
    }
}
