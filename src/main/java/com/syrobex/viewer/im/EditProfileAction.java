/*
 * Swing action that calls the listener's editProfile for every event, whatever its source; its
 * name is read from a WorkstationInfoPanel static label getter at construction.
 */
package com.syrobex.viewer.im;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

class EditProfileAction extends AbstractAction {
    private final WorkstationInfoListener listener;

        EditProfileAction(final WorkstationInfoListener listener) {
            this.listener = listener;
            putValue(Action.NAME, WorkstationInfoPanel.getEditLocationLabel());
        }

        @Override
        public void actionPerformed(@SuppressWarnings("unused") final ActionEvent event) {
            listener.editProfile();
    }
}
