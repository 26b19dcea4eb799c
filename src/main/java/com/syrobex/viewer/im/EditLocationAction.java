/*
 * Swing action that asks its WorkstationInfoListener to start a location edit; events whose source
 * is not a JMenuItem are ignored, and its name comes from a WorkstationInfoPanel label getter.
 */
package com.syrobex.viewer.im;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenuItem;

class EditLocationAction extends AbstractAction {
    private final WorkstationInfoListener listener;

    EditLocationAction(final WorkstationInfoListener listener) {
        this.listener = listener;
        putValue(Action.NAME, WorkstationInfoPanel.getEditProfileLabel());
        
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        if (!(event.getSource() instanceof JMenuItem)){
            return;
        }
        listener.requestEditLocation();
    }
}
