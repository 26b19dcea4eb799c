/*
 * Filter that accepts only outgoing series in the FAILED state; updateProgress uses it to count
 * the failed series of one task.
 */
package com.syrobex.viewer.taskmanagement;

import com.syrobex.viewer.dicomstorage.database.OutgoingSeries;

import org.apache.commons.collections.Predicate;

class FailedSeriesPredicate implements Predicate {
    final OutgoingTaskManager owner;

    FailedSeriesPredicate(OutgoingTaskManager manager) {
        owner = manager;
    }

    @Override
    public boolean evaluate(Object object) {
        OutgoingSeries series = (OutgoingSeries) object;
        return series.getState() == OutgoingSeries.FAILED;
    }
}
