/*
 * On a successful load, passes the loaded series list to rebuildTaskMap; failures are logged by
 * the parent class with the given message.
 */
package com.syrobex.viewer.taskmanagement;

import java.util.List;

class RefreshCallback extends ErrorLoggingCallAdapter {
    final OutgoingTaskManager owner;

    RefreshCallback(OutgoingTaskManager manager, String message) {
        super(message);
        owner = manager;
    }

    @Override
    public void handleSuccess(Object result) {
        owner.rebuildTaskMap((List) result);
    }
}
