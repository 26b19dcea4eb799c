/*
 * Header renderer that hands each column title, as text, to a SwingX ColumnHeaderRenderer built
 * for the given header. The static getPrimarySortOrder reads the table's sort controller and
 * reports the order of the first sort key, but only for the view column that key points to.
 */
package com.syrobex.lib.guiutilities.table;

import java.awt.Component;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

import org.jdesktop.swingx.decorator.SortController;
import org.jdesktop.swingx.decorator.SortKey;
import org.jdesktop.swingx.decorator.SortOrder;
import org.jdesktop.swingx.table.ColumnHeaderRenderer;

/**
 * The default header renderer of an EnhancedJXTable's filter header: the usual title with a sort arrow, shown only
 * on the column of the first sort key.
 */
public class EnhancedColumnHeaderRenderer implements TableCellRenderer {

    private final ColumnHeaderRenderer mRenderer;

    public EnhancedColumnHeaderRenderer(JTableHeader header) {
        mRenderer = new ColumnHeaderRenderer(header);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        // Null shows as an empty title; anything else is shown by its toString.
        Object title = value == null ? "" : value.toString();
        return mRenderer.getTableCellRendererComponent(table, title, isSelected, hasFocus, row, column);
    }

    /**
     * The order of the first sort key when it is the column at the view index, else UNSORTED.
     */
    public static SortOrder getPrimarySortOrder(EnhancedJXTable table, int viewColumn) {
        SortController sortController = table.getSortController();
        // No sort controller, or a negative view index such as a miss of columnAtPoint, means
        // unsorted.
        if (sortController == null || viewColumn < 0) {
            return SortOrder.UNSORTED;
        }
        List<? extends SortKey> sortKeys = sortController.getSortKeys();
        if (sortKeys == null || sortKeys.isEmpty()) {
            return SortOrder.UNSORTED;
        }
        SortKey primary = sortKeys.get(0);
        // Sort keys hold model indices, so the view column is converted first: if view column 0
        // shows model column 3 and the first key is on 3, its order is returned; a second key
        // never counts.
        return primary.getColumn() == table.convertColumnIndexToModel(viewColumn) ? primary.getSortOrder()
                : SortOrder.UNSORTED;
    }
}
