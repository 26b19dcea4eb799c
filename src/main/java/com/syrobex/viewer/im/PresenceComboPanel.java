/*
 * Panel that holds one presence combo box at its top-left, with a filler that takes the spare
 * width; enabling or disabling the panel affects only the combo.
 */
package com.syrobex.viewer.im;

import GuiUtilities.Layouts.GridBagBuilder;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;

class PresenceComboPanel extends JPanel implements EnablementListener {
    private static final int minWidth = 100;

    private final PresenceComboBox combo;

    private final String name;

    public PresenceComboPanel(final String actorName, final DefaultComboBoxModel model) {
        name = actorName;
        // The actor name becomes the text that the combo shows when it is closed.
        combo = new PresenceComboBox(name, model);
        layoutComponents();
    }

    @Override
    public void setControlsEnabled(final boolean enabled) {
        combo.setEnabled(enabled);
    }  


    private void layoutComponents() {
        // Runs before the combo is added; once setPreferredSize is called, the combo keeps that
        // size even if its content changes.
        sizeCombo();

        setLayout(new GridBagLayout());
        final GridBagBuilder builder = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST);
        add(combo, builder.getConstraints());
        // The filler gets horizontal fill with weight 1.0, so spare width goes to it and the combo
        // keeps its preferred width.
        add(new JPanel(), builder.setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());
    }

    // Enforces a minimum preferred width on the combo box.
    private void sizeCombo() {
        final Double h = combo.getPreferredSize().getHeight();
        final Double w = combo.getPreferredSize().getWidth();
        // A width of 100 or less becomes 100, so 72.0 gives 100; a wider value is truncated, so
        // 131.7 gives 131.
        final int wi = w > minWidth ? w.intValue() : minWidth ;
        combo.setPreferredSize(new Dimension(wi, h.intValue()));
    }
   

}
