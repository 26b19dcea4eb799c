/*
 * Builds the ProgressValue shown in the Progress column from a task's progress message, progress
 * amount and visibility.
 */
package MelvaVo;

final class ProgressColumn extends TaskColumn {
    ProgressColumn(Class columnClass, String columnTitle, int columnWidth) {
        super(columnClass, columnTitle, columnWidth);
    }

    public Object getValue(com.syrobex.viewer.taskmanagement.Task task) {
        String text = task.getProgressMessage();
        boolean visible = task.isProgressVisible();
        // Cancellation overrides the task's own message and hides the bar, while the progress
        // amount is still passed on.
        if (task.isCancelled()) {
            text = "Cancelled";
            visible = false;
        }

        return new ProgressValue(text, task.getProgress(), visible);
    }
}
