/*
 * Toolbar action fixed to one rotate direction. Each press asks the controller to add one
 * quarter-turn rotation to the pipeline of the page being shown.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

import com.syrobex.rwl.workflow.scanneddoc.ui.rendering.ImageOperationUtilities.RotateMode;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Turns the page being shown a quarter turn in one direction.
 */
class RotateAction extends AbstractAction {

    private final ScannedDocController mController;
    private final RotateMode mRotateMode;

    RotateAction(String name, Icon icon, ScannedDocController controller, RotateMode rotateMode) {
        super(name, icon);
        mController = controller;
        mRotateMode = rotateMode;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // When no page is shown the controller drops the rotation, so the press has no effect.
        mController.rotate(mRotateMode);
    }
}
