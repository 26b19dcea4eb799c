package com.syrobex.viewer.taskmanagement;

import com.syrobex.viewer.datasource.RetrievalEvent;
import com.syrobex.viewer.datasource.RetrievalListener;

/**
 * Forwards every retrieval-queue event to the owning manager unchanged.
 */
class ReceiveTaskManager$1 implements RetrievalListener {

    final ReceiveTaskManager owner;

    ReceiveTaskManager$1(ReceiveTaskManager receivetaskmanager) {
        super();
        owner = receivetaskmanager;
    }

    public void onRetrievalEvent(RetrievalEvent event) {
        owner.onDataSourceEvent(event);
    }
}
