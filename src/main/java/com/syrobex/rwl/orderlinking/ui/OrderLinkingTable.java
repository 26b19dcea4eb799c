/*
 * Swing table that shows the linking rows and lets the user toggle each row's link, either with a
 * left mouse press or with the select-all check box in the header of the linked column. Toggles
 * change the rows directly. A listener set on all rows repaints the table and updates the header
 * check box after each change. Selection is single and is not driven by the default cursor
 * handling, so the key bindings added by the dialog builder move it instead.
 */
package com.syrobex.rwl.orderlinking.ui;

import com.syrobex.lib.guiutilities.table.SelectAllCheckBoxHeader;
import com.syrobex.lib.guiutilities.table.SelectAllCheckBoxHeader.CheckboxValueChangedListener;
import com.syrobex.lib.guiutilities.table.SelectAllCheckBoxHeader.SelectAllCheckboxHeaderCallback;
import com.syrobex.lib.guiutilities.table.generic.GenericTable;
import com.syrobex.lib.guiutilities.table.generic.GenericTableModel;
import com.syrobex.lib.guiutilities.table.generic.GenericTableStructure;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.orderlinking.OrderLinkingLocalization;
import com.syrobex.rwl.orderlinking.ui.OrderLinkingTableStructure.OrderLinkingTableColumn;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

public class OrderLinkingTable extends GenericTable<OrderLinkingGenericModel, OrderLinkingTableModel, OrderLinkingRow> {

    public OrderLinkingTable(GenericTableModel<OrderLinkingGenericModel, OrderLinkingRow> model,
            GenericTableStructure<OrderLinkingGenericModel, OrderLinkingRow> structure, PreferenceNodeInterface pni) {
        super(model, structure, pni, "Order Linking", OrderLinkingTableColumn.class);

        getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setEditable(false);
        installCheckboxTableHeader(structure);
        setRowSelectionAllowed(false); // Disable row selection with cursors or default event handlers
        addMouseListener(createSelectionListener());
    }

    @Override
    protected boolean areMatching(OrderLinkingRow row1, OrderLinkingRow row2) {
        // Rows match when their orders' accession numbers are equal, regardless of any other field
        // of the orders.
        return row1.getOrder().getAccessionNumber().equals(row2.getOrder().getAccessionNumber());
    }

    private MouseAdapter createSelectionListener() {
        return new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {

                if (!SwingUtilities.isLeftMouseButton(evt)) {
                    return;
                }

                // rowAtPoint returns -1 for a press below the last row, which is ignored.
                int row = rowAtPoint(evt.getPoint());

                if (row == -1) {
                    return;
                }

                // The view row is converted to the model row because a row sorter can reorder the
                // view; setLinked keeps the leading row linked.
                int realRow = convertRowIndexToModel(row);

                OrderLinkingRow orderLinkingRow = getModel().getRow(realRow);
                orderLinkingRow.setLinked(!orderLinkingRow.isLinked());
            }

        };
    }

    private void installCheckboxTableHeader(GenericTableStructure<OrderLinkingGenericModel, OrderLinkingRow> structure) {
        // The linked column's model index is converted to a view index, which is negative when the
        // column is hidden; in that case no select-all check box is installed.
        int viewColumn = convertColumnIndexToView(structure.getColumnIndex(OrderLinkingTableColumn.LINKED));
        if (viewColumn < 0) {
            return; // the linked column is set out of view.
        }
        getColumnModel().getColumn(viewColumn).setHeaderRenderer(new SelectAllCheckBoxHeader(OrderLinkingLocalization.getString(
                "OrderLinkingTable.SelectAll.Column.Name"), OrderLinkingTableColumn.LINKED, createSelectAllCheckboxHeaderCallback()));
    }

    private SelectAllCheckboxHeaderCallback createSelectAllCheckboxHeaderCallback() {
        return new SelectAllCheckboxHeaderCallback() {

            @Override
            public void setAllCheckboxSelected(boolean isSelected) {
                // Clearing all still leaves the leading row linked, because setLinked ignores it.
                for (OrderLinkingRow row : getModel().getRows()) {
                    row.setLinked(isSelected);
                }
            }

            @Override
            public boolean areAllCheckboxSelected() {
                // True only if every row is linked; the first unlinked row ends the scan with
                // false.
                for (OrderLinkingRow row : getModel().getRows()) {
                    if (!row.isLinked()) {
                        return false;
                    }
                }
                return true;
            }

            @Override
            public void addCheckboxValueChangedListener(CheckboxValueChangedListener checkboxValueChangedListener) {
                // getModel returns the table model and its getModel returns the shared model,
                // whose setListener puts this one listener on every row and replaces any listener
                // set before.
                getModel().getModel().setListener(new OrderLinkingModelListener() {
                    @Override
                    public void linkValueChanged(boolean linked) {
                        // A press on the row already selected changes no selection, which would
                        // otherwise leave its check box painted in the old state.
                        repaint();
                        checkboxValueChangedListener.checkboxHeaderValueChangedTriggered(areAllCheckboxSelected());
                    }
                });
            }
        };
    }
}
