/*
 * Cancellable background load of all outgoing series from the database, run for each task-list
 * refresh.
 */
package com.syrobex.viewer.taskmanagement;

import com.syrobex.tools.lib.concurrent.CancellableCallable;
import com.syrobex.viewer.dicomstorage.database.OutgoingSeriesDatabase;

import java.util.concurrent.CancellationException;

class LoadSeriesCallable implements CancellableCallable {
    /**
     * Volatile, so a cancel made on another thread is seen by the worker thread that runs call.
     */
    volatile boolean cancelled;
    final OutgoingTaskManager owner;

    LoadSeriesCallable(OutgoingTaskManager manager) {
        owner = manager;
        cancelled = false;
    }

    @Override
    public Object call() throws Exception {
        // Cancellation is checked only before the query starts; once findAll is running, cancel
        // does not stop it.
        if (cancelled) {
            throw new CancellationException();
        }
        return new OutgoingSeriesDatabase().findAll();
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

}
