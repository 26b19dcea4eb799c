/*
 * Passes task-manager events to OutgoingTaskManager; only removals act, handing the removed tasks
 * to removeSeries so their series are deleted, while adds and changes are ignored.
 */
package com.syrobex.viewer.taskmanagement;

import java.util.List;

class TaskListListener implements TaskManagerListener {
    final OutgoingTaskManager owner;

    TaskListListener(OutgoingTaskManager manager) {
        owner = manager;
    }

    @Override
    public void onTaskAdded(TaskManager from, List taskList, Task task) {

    }

    @Override
    public void onTaskChanged(TaskManager from, Task task, TaskProperty property) {
    }

    @Override
    public void onTasksRemoved(TaskManager from, List taskList, List removedTasks) {
        owner.removeSeries(removedTasks);
    }
}
