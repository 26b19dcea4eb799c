/*
 * Supplies the Activity column cell for a task: the description text of the task's current state.
 */
package MelvaVo;

final class ActivityColumn extends TaskColumn {
    ActivityColumn(Class columnClass, String columnTitle, int columnWidth) {
        super(columnClass, columnTitle, columnWidth);
    }

    public Object getValue(com.syrobex.viewer.taskmanagement.Task task) {
        return task.getState().getDescription();
    }
}
