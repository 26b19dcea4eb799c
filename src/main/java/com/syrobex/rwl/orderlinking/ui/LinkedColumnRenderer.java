/*
 * Renders the link column as a centered checkbox, reusing one JCheckBox for every cell. The row
 * type is read from the model after converting the view row index. The leading order's cell is
 * always shown checked and disabled, and any other row shows its Boolean value, enabled. The table
 * must be an OrderLinkingTable, and values for non-leading rows must be non-null Booleans for the
 * cast and unboxing to succeed.
 */
package com.syrobex.rwl.orderlinking.ui;

import GuiUtilities.Util.GuiUtilities;


import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

class LinkedColumnRenderer implements TableCellRenderer
{
    private final JCheckBox mCheckBox;

    public LinkedColumnRenderer()
    {
        super();
        mCheckBox = new JCheckBox();
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
        int row, int column)
    {
        OrderLinkingTable orderLinkingTable = (OrderLinkingTable)table;
        boolean isLeading = isLeadingOrder(orderLinkingTable, row);
        if (isLeading)
        {
            return renderCheckbox(true, false, isSelected, orderLinkingTable);
        }
        else
        {
            return renderCheckbox((Boolean)value, true, isSelected, orderLinkingTable);
        }
    }

    private static boolean isLeadingOrder(final OrderLinkingTable orderLinkingTable, int row)
    {
        final OrderLinkingTableModel orderLinkingModel = orderLinkingTable.getModel();

        // Sorting or filtering can make view and model row indexes differ, so the view index is
        // converted before looking up the row.
        int realRowIndex = orderLinkingTable.convertRowIndexToModel(row);

        return orderLinkingModel.getRow(realRowIndex).getRowType() == OrderLinkingRowType.LEADING; //NOPMD:simplification 
    }

    /**
     * The same checkbox is returned for every cell, so alignment, selection, enabled state and
     * colors are all set again on each call.
     */
    private JComponent renderCheckbox(boolean isSelected, boolean isEnabled, boolean isCellSelected,
        OrderLinkingTable orderTable)
    {
        mCheckBox.setHorizontalAlignment(SwingConstants.CENTER);
        mCheckBox.getModel().setSelected(isSelected);
        mCheckBox.setEnabled(isEnabled);
        GuiUtilities.setCellColors(mCheckBox, orderTable, isCellSelected);
        return mCheckBox;
    }

}
