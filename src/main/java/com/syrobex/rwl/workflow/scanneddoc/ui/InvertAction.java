/*
 * A Swing action with a name and icon that passes every trigger to the controller's invert method.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Inverts every page, or takes the inversion off again.
 */
class InvertAction extends AbstractAction {

    private final ScannedDocController mController;

    InvertAction(String name, Icon icon, ScannedDocController controller) {
        super(name, icon);
        mController = controller;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        mController.invert();
    }
}
