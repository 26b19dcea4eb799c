package com.syrobex.viewer.dicomsearch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This ActionListener is used to change its associated state machine state to
 * IDLE. It is called when the queryDelay timer is finished.
 */
class SearchTimerListener implements ActionListener {

    final SearchStatusUpdater updater;

    SearchTimerListener(SearchStatusUpdater searchStatusUpdater) {
        updater = searchStatusUpdater;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Going back to IDLE immediately starts the next search if uids were added meanwhile and
        // the updater is not paused.
        updater.setState(SearchStatusUpdater.IDLE);
    }

}
