/*
 * Background job that removes the outgoing-series database entry for the date held by its
 * SeriesCancelTask, and returns null because only the deletion matters.
 */
package com.syrobex.viewer.taskmanagement;

import com.syrobex.viewer.dicomstorage.database.OutgoingSeriesDatabase;

import java.util.concurrent.Callable;

class DeleteEntryCallable implements Callable {
    final SeriesCancelTask owner;

    DeleteEntryCallable(SeriesCancelTask cancelTask) {
        owner = cancelTask;
    }

    @Override
    public Object call() throws Exception {
        new OutgoingSeriesDatabase().deleteEntry(owner.date);
        return null;
    }
}
