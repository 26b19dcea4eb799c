/*
 * Builds the category title once from its model's label. It is a bold label in a panel with an
 * empty border of 5 pixels above, 3 below and 2 at each side, shown above that category's table in
 * the multi-table.
 */
package com.syrobex.lib.desktoputilities.template.gui.manager.table;

import com.syrobex.lib.guiutilities.table.multitable.MultiTableSeparator;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The bold title shown above the table of one template category.
 */
public class TemplateCategorySeparator implements MultiTableSeparator {

    private final JComponent mComponent;

    public TemplateCategorySeparator(TemplateCategorySeparatorModel model) {
        JLabel label = new JLabel(model.getLabel());
        // Derives from the label's current font, so only the weight changes and the look and
        // feel's face and size stay.
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(5, 2, 3, 2));
        panel.add(label, BorderLayout.CENTER);
        mComponent = panel;
    }

    @Override
    public JComponent getComponent() {
        return mComponent;
    }
}
