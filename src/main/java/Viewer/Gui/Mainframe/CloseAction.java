package Viewer.Gui.Mainframe;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Close button action. Its label is the same text used for the button bar. Without an owner it
 * hides the enclosing JDialog: the event source must then be a JButton inside a JDialog, otherwise
 * the cast or the null ancestor throws.
 */
class CloseAction extends AbstractAction {
    final SearchFrame owner;

    CloseAction(final SearchFrame ownerIn, String label) {
        super(label);
        this.owner = ownerIn;
    }

    CloseAction(String label) {
        this(null, label);
    }

    public void actionPerformed(ActionEvent ae) {
        if (owner != null) {
            owner.close();
            return;
        }
        SwingUtilities.getAncestorOfClass(JDialog.class, (JButton) ae.getSource())
                .setVisible(false);
    }
}
