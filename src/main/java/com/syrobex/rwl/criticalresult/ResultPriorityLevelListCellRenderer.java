/*
 * Draws every item with the default label, then dresses it for ResultPriorityLevel values.
 */
package com.syrobex.rwl.criticalresult;

import com.syrobex.datamodels.reportworkflow.ResultPriorityLevel;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Shows a priority level with its flag, label and due-in time; other items, such as the
 * placeholder, as plain text.
 */
public class ResultPriorityLevelListCellRenderer extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        // DefaultListCellRenderer returns itself, a JLabel, so the cast holds.
        JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof ResultPriorityLevel) {
            // Everything else, such as a placeholder string, keeps the default text.
            CriticalResultUtilities.setPriorityLevelUIComponent(label, (ResultPriorityLevel) value);
        }
        return label;
    }
}
