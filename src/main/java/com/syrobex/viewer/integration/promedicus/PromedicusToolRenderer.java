package com.syrobex.viewer.integration.promedicus;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

/**
 * Renders each Pro Medicus tool as a label with its icon.
 */
class PromedicusToolRenderer implements ListCellRenderer
{
    PromedicusToolRenderer() {
    }

    /**
     * Provides a component.
     *
     * @param list JList that needs to be drawn
     * @param value the object to be drawn
     * @param index Index of JList
     * @param isSelected boolean
     * @param cellHasFocus boolean
     * @return the JLabel to be displayed in the list box
     */
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
        boolean cellHasFocus)
    {
        // A new label is built for every cell; isSelected and cellHasFocus are ignored, so the
        // selected row looks like the rest.
        PromedicusTool tool = (PromedicusTool) value;
        return new JLabel(tool.getLabel(), tool.getIcon(), SwingConstants.LEFT);
    }
}
