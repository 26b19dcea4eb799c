/*
 * Background job that takes each removed send task and deletes the stored outgoing series whose
 * date equals that task's start time.
 */
package com.syrobex.viewer.taskmanagement;

import Viewer.Util.Log;

import com.syrobex.viewer.dicomstorage.database.DatabaseException;
import com.syrobex.viewer.dicomstorage.database.OutgoingSeriesDatabase;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

class DeleteSeriesCallable implements Callable {
    final List series;
    final OutgoingTaskManager owner;

    DeleteSeriesCallable(OutgoingTaskManager manager, List list) {
        owner = manager;
        series = list;
    }

    @Override
    public Object call() throws Exception {
        OutgoingSeriesDatabase database = new OutgoingSeriesDatabase();
        Iterator itr = series.iterator();

        while (itr.hasNext()) {
            Task task  = (Task) itr.next();
            try {
                // The date is rebuilt from the start time, which createTask set from the series
                // creation date, so it lines up with the stored date.
                database.deleteSeriesByDate(new Date(task.getStartTime()));
            } catch (DatabaseException e) {
                Log.error("Error communicating with database while"
                    + " trying to delete a series by date.");
            }
        }
        return null;
    }
}
