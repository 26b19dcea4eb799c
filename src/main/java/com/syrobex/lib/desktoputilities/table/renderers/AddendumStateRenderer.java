/*
 * Renders a boolean table cell as a centered icon with no text: true shows the addendum image and
 * an "Addendum" tooltip, and false leaves the cell blank with no tooltip. Each renderer loads the
 * image once and reuses it for every cell.
 */
package com.syrobex.lib.desktoputilities.table.renderers;

import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public final class AddendumStateRenderer extends DefaultTableCellRenderer {
    private final ImageIcon mIcon;

    public AddendumStateRenderer() {
        mIcon = DesktopUtilitiesGuiCache.loadImage("addendumReport.png");
    }

    @Override
    public Component getTableCellRendererComponent(
            JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int rowIndex,
            int columnIndex) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, rowIndex, columnIndex);

        // Clears the text the superclass set from value.toString(), so only the icon shows.
        setText("");
        setHorizontalAlignment(SwingConstants.CENTER);

        // The value must be a non-null Boolean for this unboxing cast to succeed.
        boolean addendumState = ((Boolean) value).booleanValue();
        setToolTipText(addendumState ? "Addendum" : null);
        setIcon(addendumState ? mIcon : null);

        return this;
    }
}
