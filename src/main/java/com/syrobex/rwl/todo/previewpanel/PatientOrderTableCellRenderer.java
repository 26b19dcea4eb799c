/*
 * A single component is reused for every cell. Each call first applies the default rendering, then
 * sets the bold font for the active row and replaces text for date and state columns. It needs the
 * table to be a PatientOrderTable, because it reads the row's order through getItemAt.
 */
package com.syrobex.rwl.todo.previewpanel;

import static com.syrobex.rwl.todo.previewpanel.PatientOrderTableStructure.PatientOrderColumn.COMPLETED_DATE;
import static com.syrobex.rwl.todo.previewpanel.PatientOrderTableStructure.PatientOrderColumn.OBSERVATION_DATE;
import static com.syrobex.rwl.todo.previewpanel.PatientOrderTableStructure.PatientOrderColumn.REQUESTED_DATE_TIME;
import static com.syrobex.rwl.todo.previewpanel.PatientOrderTableStructure.PatientOrderColumn.STATE;
import static com.syrobex.rwl.todo.previewpanel.PatientOrderTableStructure.PatientOrderColumn.STUDY_DATE;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.rwl.util.WorklistOrderState;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.worklist.integration.OrderId;

import java.awt.Component;
import java.awt.Font;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Renders the cells of the patient's orders table: the active order in bold, dates formatted
 * and the order state as an icon.
 */
final class PatientOrderTableCellRenderer extends DefaultTableCellRenderer {
    /**
     * Static: derived once from the first active row's font, then shared by all renderer
     * instances.
     */
    private static Font mBoldFont;
    private final DateTimeFormatter mDateTimeFormatter;

    public PatientOrderTableCellRenderer(final DateTimeFormatter dateTimeFormatter) {
        mDateTimeFormatter = dateTimeFormatter;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {

        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
        // row is a view row; getItemAt converts it. The cast fails for any other table type.
        if (isActiveWorklistOrder((PatientOrderTable)table, row)) {
            if (mBoldFont == null) {
                mBoldFont = getFont().deriveFont(Font.BOLD);
            }
            setFont(mBoldFont);
        }

        final TableColumn columnAtIndex = table.getColumnModel().getColumn(col);
        Object columnId = columnAtIndex.getIdentifier();
        // Identifiers are compared by reference against the enum constants. A null date keeps the
        // text set by the default rendering.
        if (columnId == STUDY_DATE
                || columnId == OBSERVATION_DATE
                || columnId == COMPLETED_DATE
                || columnId == REQUESTED_DATE_TIME) {
            Date date = (Date)value;
            if (date != null) {
                setText(mDateTimeFormatter.formatDate(date));
            }
        }
        else if (columnId == STATE) {
            // The text is cleared so only the icon shows; value must be a non-null
            // WorklistOrderState.
            setText("");
            setHorizontalAlignment(SwingConstants.CENTER);
            final WorklistOrderState orderState = (WorklistOrderState)value;
            setIcon(orderState.getIcon());
            setToolTipText(orderState.getDescription());
        }
        return this;
    }

    private boolean isActiveWorklistOrder(PatientOrderTable owner, int row) {
        final WorklistOrder worklistOrder = owner.getItemAt(row);
        // A row with no order is never bold; otherwise the inner model decides whether this order
        // id is the active one.
        if (worklistOrder == null) {
            return false;
        } else {
            final OrderId id = WorklistOrderUtils.extractOrderId(worklistOrder);
            return owner.getModel().getModel().isActiveOrder(id);
        }
    }
}
