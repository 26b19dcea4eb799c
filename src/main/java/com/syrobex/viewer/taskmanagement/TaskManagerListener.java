package com.syrobex.viewer.taskmanagement;

import java.util.List;

/**
 * allTasks and removedTasks arrive as unmodifiable lists of Task2 views.
 */
public interface TaskManagerListener
{
    public void onTaskChanged(TaskManager manager, Task2 task, TaskProperty prop);

    public void onTaskAdded(TaskManager manager, List allTasks, Task2 task);

    public void onTasksRemoved(TaskManager manager, List allTasks, List removedTasks);
}
