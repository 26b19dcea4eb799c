/*
 * Delegates to the standard SwingX header renderer after unwrapping a FilterHeaderValue to its
 * title.
 */
package com.syrobex.lib.guiutilities.table.filterheader;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import org.jdesktop.swingx.JXTableHeader;

/**
 * Renders the header of a column that has no filter: the plain title, with no place for an editor.
 */
public class NoFilterHeaderRenderer implements FilterHeaderCellRenderer {

    /**
     * A throwaway JXTableHeader only supplies its default renderer; each instance builds its own.
     */
    private final TableCellRenderer mStandardRenderer = new JXTableHeader().getDefaultRenderer();

    @Override
    public Rectangle getPreferredEditorBounds() {
        // An empty rectangle contains no point, so no click falls in an editor area.
        return new Rectangle();
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        // Any other value goes through unchanged.
        Object title = value instanceof FilterHeaderValue ? ((FilterHeaderValue) value).getHeaderTitle() : value;
        return mStandardRenderer.getTableCellRendererComponent(table, title, isSelected, hasFocus, row, column);
    }
}
