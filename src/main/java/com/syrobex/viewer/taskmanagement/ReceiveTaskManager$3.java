package com.syrobex.viewer.taskmanagement;

import com.syrobex.tools.lib.concurrent.CallAdapter;

import java.util.List;

/**
 * On success, rebuilds trackers from the returned list of study records.
 */
class ReceiveTaskManager$3 extends CallAdapter {

    final ReceiveTaskManager owner;

    ReceiveTaskManager$3(ReceiveTaskManager receivetaskmanager) {
        super();
        owner = receivetaskmanager;
    }

    public void handleSuccess(Object obj) {
        owner.restoreTasks((List) obj);
    }
}
