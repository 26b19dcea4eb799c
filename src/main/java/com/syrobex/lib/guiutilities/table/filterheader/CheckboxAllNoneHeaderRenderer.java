/*
 * Paints the checkbox column's header as a centred checkbox that shows whether every row of the
 * table's model is selected. One panel and checkbox are reused for every paint, so each call
 * resets their state.
 */
package com.syrobex.lib.guiutilities.table.filterheader;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * Renderer for the column headers that effectively act a checkboxes to select or deselect all values.
 */
class CheckboxAllNoneHeaderRenderer<T> extends JPanel implements TableCellRenderer {

    private JCheckBox mCheckBox = new JCheckBox();

    public CheckboxAllNoneHeaderRenderer() {
        setLayout(new FlowLayout(FlowLayout.CENTER, 1, 1));
        add(mCheckBox);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
        // Requires a ValueChooserTableModel behind the table; an empty model counts as all
        // selected, so the box shows ticked.
        mCheckBox.setSelected(((ValueChooserTableModel<?>) table.getModel()).allSelected());
        mCheckBox.setHorizontalAlignment(SwingConstants.CENTER);
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        return this;
    }
}
