/*
 * Renders a DueInObject as right-aligned hours and minutes until due, with a leading minus sign
 * once the order is overdue. Null or an unknown due date renders empty.
 */
package com.syrobex.rwl.todo.table.renderers;

import com.syrobex.rwl.util.DueInObject;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.commons.lang.time.DurationFormatUtils;

/**
 * Shows the time left until an order is due, as hours and minutes, with a minus sign once it is
 * overdue. An unknown due date shows nothing.
 */
public final class DueInCellRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(
            JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // The super call sets the selection colors and borders; the text it sets is replaced
        // below.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        setHorizontalAlignment(SwingConstants.RIGHT);
        // The value must be a DueInObject or null; any other type throws ClassCastException.
        setText(formatDueIn((DueInObject) value));
        return this;
    }

    static String formatDueIn(DueInObject dueIn) {
        if (dueIn == null || dueIn.equals(DueInObject.UNKNOWN_DUE_DATE)) {
            return "";
        }
        long dueInTime = dueIn.getDueInTime();
        // Days are not in the pattern, so they fold into the hours, and the seconds are dropped.
        // For example, 5,400,000 ms gives "1h 30m", 65 minutes give "1h 05m", and 30 hours give
        // "30h 00m".
        String duration = DurationFormatUtils.formatDuration(Math.abs(dueInTime), "H'h' mm'm'");
        // Zero counts as not overdue and shows "0h 00m"; -5,400,000 ms shows "-1h 30m", and
        // -30,000 ms shows "-0h 00m".
        return dueInTime < 0 ? "-" + duration : duration;
    }
}
