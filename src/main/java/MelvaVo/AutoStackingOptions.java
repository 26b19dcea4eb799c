/*
 * Binds a check box and a mode combo box to one LayoutProtocol. load copies the protocol's
 * reference-line settings into the controls, save writes them back, and the check box's listener
 * keeps the combo enabled only while reference lines are on. Callers place getLabel beside
 * getComponent, or use getComponent alone when the check box carries the label.
 */
package MelvaVo;

import Viewer.Layout.LayoutProtocol;

import XmlSchema.ViewerLayoutProtocol.ReferenceLineMode;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Edits the reference lines that the views of a layout protocol show while stacking: whether they
 * are shown, and for which slices. The mode can only be chosen while they are shown.
 */
public class AutoStackingOptions
{
    private static final String LABEL = "Reference lines while stacking";

    private final LayoutProtocol protocol;
    private final JLabel label;
    private final JCheckBox stackingCheck;
    private final JComboBox stackingCombo;

    /**
     * @param protocol  the protocol edited
     * @param separateLabel  true to name the option with {@link #getLabel()}, false to name it on the check box
     */
    public AutoStackingOptions(LayoutProtocol protocol, boolean separateLabel)
    {
        this.protocol = protocol;
        label = new JLabel(LABEL + ":");
        stackingCheck = new JCheckBox(separateLabel ? "Show" : LABEL);
        // Only CURRENT and BOUNDS are offered. Since the combo is not editable, setSelectedItem
        // with any other non-null mode leaves the selection unchanged.
        stackingCombo = new JComboBox(new Object[] { ReferenceLineMode.CURRENT, ReferenceLineMode.BOUNDS });
        stackingCheck.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                updateEnabled();
            }
        });
    }

    public JLabel getLabel()
    {
        return label;
    }

    /** The check box and the mode in one row. */
    public JComponent getComponent()
    {
        // Each call makes a new panel, and adding the same check box and combo to it moves them
        // out of any panel built earlier.
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        panel.add(stackingCheck);
        panel.add(stackingCombo);
        return panel;
    }

    public JCheckBox getStackingCheck()
    {
        return stackingCheck;
    }

    public JComboBox getStackingCombo()
    {
        return stackingCombo;
    }

    /** Shows the protocol's settings; a mode that differs between views shows no mode. */
    public void load()
    {
        stackingCheck.setSelected(protocol.hasReferenceLines());
        stackingCombo.setSelectedItem(protocol.getReferenceLineMode());
        // This call is needed because setSelected does not fire the check box's action listener.
        updateEnabled();
    }

    public void populate()
    {
        load();
    }

    public void updateEnabled()
    {
        // A disabled check box also disables the combo, even when it is ticked.
        stackingCombo.setEnabled(stackingCheck.isEnabled() && stackingCheck.isSelected());
    }

    /** Writes the settings to every view of the protocol; no chosen mode leaves the modes as they are. */
    public void save()
    {
        protocol.setReferenceLinesEnabled(stackingCheck.isSelected());
        if (stackingCombo.getSelectedItem() != null)
        {
            protocol.setReferenceLineMode((ReferenceLineMode) stackingCombo.getSelectedItem());
        }
    }
}
