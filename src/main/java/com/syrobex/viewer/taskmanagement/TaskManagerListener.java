package com.syrobex.viewer.taskmanagement;

import java.util.List;

/**
 * allTasks and removedTasks arrive as unmodifiable lists of Task views.
 */
public interface TaskManagerListener
{
    public void onTaskChanged(TaskManager manager, Task task, TaskProperty prop);

    public void onTaskAdded(TaskManager manager, List allTasks, Task task);

    public void onTasksRemoved(TaskManager manager, List allTasks, List removedTasks);
}
