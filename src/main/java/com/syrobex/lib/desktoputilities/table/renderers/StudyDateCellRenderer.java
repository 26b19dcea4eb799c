/*
 * Factory methods that build date-column renderers. Each returns an anonymous
 * DefaultTableCellRenderer that keeps the superclass's selection and focus styling and then
 * replaces the text with a date from the supplied formatter. The two factories differ only in
 * which formatter method they call.
 */
package com.syrobex.lib.desktoputilities.table.renderers;

import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;

import java.awt.Component;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public final class StudyDateCellRenderer {
    /**
     * Formats through formatDate. A null cell renders blank, and any non-null value must be a Date
     * for the cast to succeed.
     */
    public static TableCellRenderer createDoBCellRender(final DateTimeFormatter formatter) {
        return new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(
                    JTable table,
                    Object value,
                    boolean isSelected,
                    boolean hasFocus,
                    int row,
                    int column) {
                // Called first so that colors, border and font follow selection and focus. The
                // text it sets from value.toString() is overwritten just below.
                super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                String valueString = (value == null)
                        ? ""
                        : formatter.formatDate((Date) value);
                setText(valueString);
                return this;
            }
        };
    }

    /**
     * Same as createDoBCellRender, but the text comes from formatDateInColumn instead of
     * formatDate.
     */
    public static TableCellRenderer createDateCellRender(final DateTimeFormatter formatter) {
        return new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(
                    JTable table,
                    Object value,
                    boolean isSelected,
                    boolean hasFocus,
                    int row,
                    int column) {
                super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                String valueString = (value == null)
                        ? ""
                        : formatter.formatDateInColumn((Date) value);
                setText(valueString);
                return this;
            }
        };
    }
}
