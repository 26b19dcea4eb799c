/*
 * Renders Date cells of the task table through the shared DICOM date formatter, showing a dash for
 * empty cells.
 */
package MelvaVo;

import com.syrobex.lib.dicomtools.DicomTagFormatterUtilities;

import java.awt.Component;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class DateCellRenderer extends DefaultTableCellRenderer {
    final TaskQueueFrame owner;

    DateCellRenderer(TaskQueueFrame owner) {
        this.owner = owner;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // The frame installs this renderer only for the Date column class, so the cast holds
        // there; a null time becomes a dash instead of reaching the formatter.
        Date date = (Date) value;
        return super.getTableCellRendererComponent(table, date == null ? "-" : DicomTagFormatterUtilities.formatDate(date, false), isSelected, hasFocus, row, column);
    }
}
