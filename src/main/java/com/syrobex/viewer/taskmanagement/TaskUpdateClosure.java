/*
 * Per-date step of rebuildTaskMap: finds or makes the task for one creation date, updates it from
 * that date's series and records it in the new map.
 */
package com.syrobex.viewer.taskmanagement;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.Closure;

class TaskUpdateClosure implements Closure {
    final Map dateToTask;
    final Map dateToSeries;
    final OutgoingTaskManager owner;

    TaskUpdateClosure(OutgoingTaskManager manager, Map newTasks, Map taskSeries) {
        owner = manager;
        dateToTask = newTasks;
        dateToSeries = taskSeries;
    }

    public void execute(Object obj) {
        Date date = (Date) obj;
        TaskImplMeter task = (TaskImplMeter) dateToTask.get(date);
        // Reusing the task from the previous map keeps one task per date across refreshes, so
        // createTask runs only for a date seen for the first time.
        if (task == null) {
            task = (TaskImplMeter) owner.tasksByDate.get(date);
        }
        if (task == null) {
            task = owner.createTask(date);
        }

        owner.updateTask((List) dateToSeries.get(obj), task);
        dateToTask.put(date, task);
    }
}
