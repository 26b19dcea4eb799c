package com.syrobex.lib.guiutilities.table.filterheader;

import java.awt.Rectangle;

import javax.swing.table.TableCellRenderer;

/**
 * Renders a FilterHeader cell: the column title and its filter.
 */
public interface FilterHeaderCellRenderer extends TableCellRenderer {

    /**
     * Where in the header cell the filter editor goes; x and width are replaced by the column's.
     */
    Rectangle getPreferredEditorBounds();
}
