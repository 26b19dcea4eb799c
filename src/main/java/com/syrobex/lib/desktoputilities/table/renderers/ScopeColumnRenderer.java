/*
 * Renders a Boolean cell as an icon only. The superclass first sets the selection and focus look;
 * then the text it took from the value is cleared and the icon chosen. Only Boolean.TRUE shows the
 * icon. False, null or any other value leaves the cell empty.
 */
package com.syrobex.lib.desktoputilities.table.renderers;

import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Boolean scope column: a centred star icon for a public item, nothing for a private one.
 */
public final class ScopeColumnRenderer extends DefaultTableCellRenderer {
    private final ImageIcon mPublicIcon;

    public ScopeColumnRenderer() {
        // The icon is loaded once per renderer and reused for every public row.
        mPublicIcon = DesktopUtilitiesGuiCache.loadImage(DesktopUtilitiesGuiCache.ALIASED_STAR_ICON);
    }

    @Override
    public Component getTableCellRendererComponent(
            JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int rowIndex,
            int columnIndex) {
        // The superclass call sets colors, border and font for the selection and focus state, and
        // sets the text that the next step clears.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, rowIndex, columnIndex);

        setText("");
        // The alignment is set again on every call so that it holds whatever the superclass call
        // did.
        setHorizontalAlignment(SwingConstants.CENTER);
        // This one component is reused for every cell, so a private row clears the icon.
        setIcon(Boolean.TRUE.equals(value) ? mPublicIcon : null);

        return this;
    }
}
