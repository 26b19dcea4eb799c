package Viewer.Preferences;

import GuiUtilities.Layouts.GridBagBuilder;

import MelvaVo.Icons;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Adapter class to render a warning message (with an icon)
 * in a given JComponent.
 */
public class WarningMessagePanel {
    /**
     * GridBagLayout lets the message area take the spare width beside the fixed-size icon.
     */
    private JPanel panel = new JPanel(new GridBagLayout());
    private JTextArea messageArea;

    /**
     * Create a new WarningMessagePanel and add it to the given parent.
     * @param parent Parent component to add this message to.
     *
     */
    public WarningMessagePanel(JComponent parent) {
        GridBagBuilder builder = new GridBagBuilder().setInsets(10,5,10,5).setAnchor(GridBagConstraints.NORTH);
        // Add warning icon
        panel.add(new JLabel("", Icons.getScaledIcon("warning.png", 20, 20), JLabel.LEFT),
                  builder.setLocation(0, 2).getConstraints());
        // Add message area
        messageArea = new JTextArea();
        // Word wrapping with 40 columns makes long messages grow downward instead of widening the
        // panel.
        messageArea.setWrapStyleWord(true);
        messageArea.setLineWrap(true);
        messageArea.setEditable(false);
        // Non-opaque so the parent's background shows through and the read-only text looks like a
        // label.
        messageArea.setOpaque(false);
        messageArea.setColumns(40);
        panel.add(messageArea, builder.setLocation(1, 2).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());
        // Add to parent
        parent.add(panel, builder.setLocation(0, 10).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).setSize(3, 1).getConstraints());
        // The panel starts hidden, and a hidden component takes no space in GridBagLayout until
        // setMessage or setShown(true).
        panel.setVisible(false);
    }

    /**
     * Create a new WarningMessagePanel, add it to the given parent and set its message.
     * @param parent Parent component to add this message to.
     * @param message Message to display.
     * @param visible If <tt>true</tt> set the panel to be visible.
     */
    public WarningMessagePanel(JComponent parent, String message, boolean visible) {
        this(parent);
        // The text is set even when visible is false, so a later setShown(true) shows it.
        messageArea.setText(message);
        panel.setVisible(visible);
    }

    /**
     * Set the message and show it.
     * @param message Message to display.
     */
    public void setMessage(String message) {
        // This always reveals the panel. Call setShown(false) afterwards to hide it again.
        messageArea.setText(message);
        panel.setVisible(true);
    }

    /**
     * Choose whether the message should be shown.
     * @param setVisible If <tt>true</tt>, display the message.
     */
    public void setShown(boolean setVisible) {
        panel.setVisible(setVisible);
    }
}
