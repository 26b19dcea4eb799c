/*
 * Shows when a task was last active, wrapping the millisecond timestamp in a Date so the table's
 * date renderer formats it.
 */
package MelvaVo;

import java.util.Date;

final class LastActiveColumn extends TaskColumn {
    LastActiveColumn(Class columnClass, String columnTitle, int columnWidth) {
        super(columnClass, columnTitle, columnWidth);
    }

    public Object getValue(com.syrobex.viewer.taskmanagement.Task task) {
        return new Date(task.getLastActiveTime());
    }
}
