package Viewer.Gui.Mainframe;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Hides the enclosing JDialog. The event source must be a JButton inside a JDialog, otherwise the
 * cast or the null ancestor throws.
 */
final class CloseAction extends AbstractAction {
    CloseAction(String label) {
        super(label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SwingUtilities.getAncestorOfClass(JDialog.class, (JButton) e.getSource())
                .setVisible(false);
    }
}
