/*
 * Timer action that starts a new task-list refresh on each tick of the repeating timer set up in
 * start.
 */
package com.syrobex.viewer.taskmanagement;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshTimerListener implements ActionListener {
    final OutgoingTaskManager owner;

    RefreshTimerListener(OutgoingTaskManager manager) {
        owner = manager;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.refreshTasks();
    }
}
