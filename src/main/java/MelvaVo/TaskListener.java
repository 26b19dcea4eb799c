/*
 * Connects task manager events to the task table. Added or removed tasks replace the model's list
 * at once, while property changes only schedule one coalesced repaint on the Swing event thread
 * through RefreshTask.
 */
package MelvaVo;

import java.util.List;

import javax.swing.SwingUtilities;

class TaskListener implements com.syrobex.viewer.taskmanagement.TaskManagerListener {
    final TaskQueueFrame owner;

    /**
     * Non-null while a RefreshTask is queued but has not started; RefreshTask sets it back to null
     * when it runs.
     */
    Runnable refreshRunnable;

    final TaskTableModel model;

    TaskListener(TaskQueueFrame owner, TaskTableModel model) {
        this.owner = owner;
        this.model = model;
    }

    public void onTaskChanged(com.syrobex.viewer.taskmanagement.TaskManager manager, com.syrobex.viewer.taskmanagement.Task task,
            com.syrobex.viewer.taskmanagement.TaskProperty property) {
        // only for updates that we care about
        if (!property.equals(TaskQueueFrame.AE_TITLE_PROPERTY) && !property.isCustom()) {
            return;
        }
        // a refresh is already pending
        if (refreshRunnable != null) {
            return;
        }

        refreshRunnable = new RefreshTask(this);
        SwingUtilities.invokeLater(refreshRunnable);
    }

    /**
     * The given list replaces the model's tasks as a whole, and the previous selection is restored
     * by task.
     */
    public void onTaskAdded(com.syrobex.viewer.taskmanagement.TaskManager manager, List tasks, com.syrobex.viewer.taskmanagement.Task task) {
        owner.refreshTasks(model, tasks);
    }

    public void onTasksRemoved(com.syrobex.viewer.taskmanagement.TaskManager manager, List tasks, List removedTasks) {
        owner.refreshTasks(model, tasks);
    }
}
