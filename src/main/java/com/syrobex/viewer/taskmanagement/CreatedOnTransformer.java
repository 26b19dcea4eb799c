/*
 * Key extractor for grouping outgoing series: it maps each OutgoingSeries to its creation date, so
 * series that share one creation Date fall under a single send task.
 */
package com.syrobex.viewer.taskmanagement;

import com.syrobex.viewer.dicomstorage.database.OutgoingSeries;

import org.apache.commons.collections.Transformer;

class CreatedOnTransformer implements Transformer {
    final OutgoingTaskManager owner;

    CreatedOnTransformer(OutgoingTaskManager manager) {
        owner = manager;
    }

    @Override
    public Object transform(Object obj) {
        OutgoingSeries series = (OutgoingSeries) obj;
        return series.getCreatedOn();
    }
}
