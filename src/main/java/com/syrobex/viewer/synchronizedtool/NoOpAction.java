/*
 * Shared action whose handler does nothing; SynchronizedToolExtender uses it for any menu action
 * whose label is blank.
 */
package com.syrobex.viewer.synchronizedtool;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class NoOpAction extends AbstractAction {

    private NoOpAction() {

    }

    @Override
    public void actionPerformed(ActionEvent e) {

    }

    final static NoOpAction INSTANCE = new NoOpAction();
}
