/*
 * Builds a right-aligned row of two buttons. Each button is driven by a caller-supplied Action, so
 * its text, icon and enabled state come from that Action.
 */
package MelvaVo;

import java.awt.FlowLayout;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A simple panel with the passed-in actions attached to buttons.
 */
public class ActionButtonPanel extends JPanel {
    public ActionButtonPanel(final Action actionLeft, final Action actionRight) {
        addButtons(actionLeft, actionRight);
    }

    private void addButtons(final Action actionLeft, final Action actionRight) {
        // FlowLayout.RIGHT packs the buttons against the right edge. Adding the left button first
        // keeps it to the left of the right one.
        setLayout(new FlowLayout(FlowLayout.RIGHT));

        final JButton leftJButton = new JButton();
        leftJButton.setAction(actionLeft);
        add(leftJButton);
        final JButton rightJButton = new JButton();
        rightJButton.setAction(actionRight);
        add(rightJButton);
    }
}
