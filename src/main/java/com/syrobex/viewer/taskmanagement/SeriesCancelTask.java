/*
 * Cancel hook for one send task, identified by the series creation date the task was made for.
 */
package com.syrobex.viewer.taskmanagement;

import com.syrobex.tools.lib.concurrent.Cancellable;

import java.util.Date;
import java.util.concurrent.Callable;

class SeriesCancelTask implements Cancellable {
    final Date date;
    final OutgoingTaskManager owner;

    public SeriesCancelTask(OutgoingTaskManager manager, Date taskDate) {
        owner = manager;
        date = taskDate;
    }

    @Override
    public void cancel() {
        Callable deleter = new DeleteEntryCallable(this);
        TaskImplMeter task = (TaskImplMeter) owner.tasksByDate.get(this.date);

        // When no task is mapped for the date, the display step is skipped, but the database entry
        // is still deleted.
        if (task != null) {
            owner.showCancelled(task);
        }

        owner.executeInBackground(deleter, "Error cancelling outgoing series entry");
        owner.cancelUpdate();
    }
}
