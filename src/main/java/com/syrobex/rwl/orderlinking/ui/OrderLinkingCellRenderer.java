/*
 * Text renderer for the order linking table that formats the study date column and shows leading
 * and predefined-linked rows in bold. Column and row view indexes are converted to model indexes
 * before the column identity and row type are looked up. Dates use the given formatter when one
 * was passed to the constructor and the shared DateFormatter otherwise.
 */
package com.syrobex.rwl.orderlinking.ui;

import com.syrobex.lib.desktoputilities.formating.ui.DateFormatter;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.rwl.orderlinking.ui.OrderLinkingTableStructure.OrderLinkingTableColumn;

import java.awt.Component;
import java.awt.Font;
import java.util.Date;
import java.util.Optional;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

@SuppressWarnings("serial")
class OrderLinkingCellRenderer extends DefaultTableCellRenderer
{
    /**
     * Static, so every instance shares it: it is derived from the font of the first renderer that
     * draws a bold row and reused afterwards.
     */
    private static Font mBoldFont;
    private final Optional<DateTimeFormatter> mDateTimeFormatter;

    public OrderLinkingCellRenderer()
    {
        mDateTimeFormatter = Optional.empty();
    }

    public OrderLinkingCellRenderer(DateTimeFormatter dateTimeFormatter)
    {
        mDateTimeFormatter = Optional.of(dateTimeFormatter);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
        int row, int column)
    {
        // The super call resets the font to the table's font, so bold from an earlier row does not
        // carry over to normal rows.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        OrderLinkingTable orderLinkingTable = (OrderLinkingTable)table;
        if (orderLinkingTable.getModel().getStructure().getColumnIdentifier(orderLinkingTable.convertColumnIndexToModel(column)) == OrderLinkingTableColumn.STUDY_DATE)
        {
            renderDate((Date)value);
        }

        OrderLinkingTableModel model = orderLinkingTable.getModel();
        OrderLinkingRowType rowType = model.getRow(orderLinkingTable.convertRowIndexToModel(row)).getRowType();
        if (rowType == OrderLinkingRowType.LEADING || rowType == OrderLinkingRowType.PREDEFINED_LINK_TO_LEADING)
        {
            renderLeadingOrder();
        }

        return this;
    }

    private void renderLeadingOrder()
    {
        if (mBoldFont == null)
        {
            Font font = this.getFont();
            mBoldFont = font.deriveFont(Font.BOLD);
        }
        setFont(mBoldFont);
    }

    private void renderDate(Date date)
    {
        if (date == null)
        {
            // The super call has already set empty text for a null value, so nothing more is
            // needed.
            return;
        }
        if (mDateTimeFormatter.isPresent())
        {
            setText(mDateTimeFormatter.get().formatDateInColumn(date));
        }
        else
        {
            setText(DateFormatter.formatDateInColumns(date));
        }
    }

}
