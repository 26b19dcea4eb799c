/*
 * Renders cells as usual, but for string values that contain a comma followed by a space it adds
 * an HTML tooltip with each part on its own line. For example, "A, B" gets a tooltip with A and B
 * separated by a line break.
 */
package com.syrobex.twl.transcriptionlist.table;

import HtmlUtilities.HtmlUtilities;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.commons.lang.StringUtils;

public class TranscriptionListMultiItemsTableCellRenderer extends DefaultTableCellRenderer {
    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
        final boolean hasFocus, final int row, final int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // Cleared on every call because one renderer instance is reused across cells. Without
        // this, a single-item cell would show the previous multi-item cell's tooltip.
        setToolTipText(null);
        if (value instanceof String) {
            String textValue = (String) value;
            if (textValue.indexOf(", ") != -1) {
                setToolTipText(createHtmlContent(textValue));
            }
        }
        return this;
    }

    private static String createHtmlContent(String inputTest) {
        return HtmlUtilities.addHtmlAndBodyTags(StringUtils.replace(inputTest, ", ", "<br>"));
    }
}
