package com.syrobex.viewer.taskmanagement;

import com.syrobex.viewer.dicomstorage.database.StudyDatabase;

import java.util.Date;
import java.util.concurrent.Callable;

/**
 * Looks up stored study records received since the cutoff.
 */
class ReceiveTaskManager$2 implements Callable {

    final StudyDatabase query;
    final Date since;
    final ReceiveTaskManager owner;

    ReceiveTaskManager$2(ReceiveTaskManager receivetaskmanager, StudyDatabase dicomstoragequery, Date date) {
        super();
        owner = receivetaskmanager;
        query = dicomstoragequery;
        since = date;
    }

    public Object call()
        throws Exception {
        // The result count is capped at 100000 records.
        return query.findSince(since, 100000);
    }
}
