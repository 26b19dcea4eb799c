/*
 * Supplies the Message column with the task's current message text, passed to the table unchanged.
 */
package MelvaVo;

final class MessageColumn extends TaskColumn {
    MessageColumn(Class columnClass, String columnTitle, int columnWidth) {
        super(columnClass, columnTitle, columnWidth);
    }

    public Object getValue(com.syrobex.viewer.taskmanagement.Task task) {
        return task.getMessage();
    }
}
