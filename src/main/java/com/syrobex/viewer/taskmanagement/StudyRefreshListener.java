/*
 * Action for the one-shot timer from refreshProgress: it runs refreshProgress again once the
 * recent-receive window closes, so the task can turn DONE.
 */
package com.syrobex.viewer.taskmanagement;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StudyRefreshListener implements ActionListener {
    final StudyTaskTracker owner;

    StudyRefreshListener(StudyTaskTracker tracker) {
        owner = tracker;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.refreshProgress();
    }
}
