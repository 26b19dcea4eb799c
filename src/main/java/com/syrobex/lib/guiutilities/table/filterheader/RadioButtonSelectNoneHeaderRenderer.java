/*
 * Paints the checkbox column's header as a centred radio button when the chooser allows only one
 * value. In that mode the table's header listener only deselects everything, so the button acts as
 * a select-none control.
 */
package com.syrobex.lib.guiutilities.table.filterheader;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * Renderer for the column header that shows a radio button, used when the values are mutually exclusive.
 */
class RadioButtonSelectNoneHeaderRenderer<T> extends JPanel implements TableCellRenderer {

    private JRadioButton mRadio = new JRadioButton();

    public RadioButtonSelectNoneHeaderRenderer() {
        setLayout(new FlowLayout(FlowLayout.CENTER, 1, 1));
        add(mRadio);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
        // Shows selected only when the model reports every row selected; an empty model counts as
        // all selected.
        mRadio.setSelected(((ValueChooserTableModel<?>) table.getModel()).allSelected());
        mRadio.setHorizontalAlignment(SwingConstants.CENTER);
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        return this;
    }
}
