/*
 * Shows a task's start time as a Date; as the last column it is the one the frame sorts on by
 * default.
 */
package MelvaVo;

import java.util.Date;

final class StartedColumn extends TaskColumn {
    StartedColumn(Class columnClass, String columnTitle, int columnWidth) {
        super(columnClass, columnTitle, columnWidth);
    }

    public Object getValue(com.syrobex.viewer.taskmanagement.Task task) {
        return new Date(task.getStartTime());
    }
}
