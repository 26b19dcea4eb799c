package com.syrobex.viewer.taskmanagement;

import com.syrobex.viewer.dicomstorage.WorkstationConfig;

class ReceiveTaskManager$5 implements Runnable {

    final ReceiveTaskManager owner;

    ReceiveTaskManager$5(ReceiveTaskManager receivetaskmanager) {
        super();
        owner = receivetaskmanager;
    }

    public void run() {
        // Save failures are swallowed, so a failed save only loses the stored clear time.
        try {
            WorkstationConfig.getInstance().saveConfig();
        } catch (Exception _ex) {
        }
    }
}
