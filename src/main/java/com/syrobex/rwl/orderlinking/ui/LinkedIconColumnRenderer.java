/*
 * Renders the row-type column as a centered icon with no text. The leading order gets the
 * current-tab image, orders predefined as linked to it get a star, and other rows get no icon.
 */
package com.syrobex.rwl.orderlinking.ui;

import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class LinkedIconColumnRenderer extends DefaultTableCellRenderer
{

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
        int row, int column)
    {
        // The super call applies selection colors and border and sets the enum's text, which is
        // cleared right after.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        OrderLinkingRowType rowType = (OrderLinkingRowType)value;
        setText("");
        setHorizontalAlignment(SwingConstants.CENTER);
        if (rowType == OrderLinkingRowType.LEADING)
        {
            setIcon(DesktopUtilitiesGuiCache.loadImage("tab-current.png"));
        }
        else if (rowType == OrderLinkingRowType.PREDEFINED_LINK_TO_LEADING)
        {
            setIcon(DesktopUtilitiesGuiCache.loadImage("aliased_star_16x16.png"));
        }
        else
        {
            // This renderer is one component reused for every cell, so the icon must be cleared,
            // or the previous row's icon would stay.
            setIcon(null);
        }

        return this;
    }
}
