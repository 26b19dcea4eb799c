/*
 * Toolbar action that resets the viewer through the controller. It then sets the invert toggle's
 * selected state from the preferences, so the button matches the inversion that the reset
 * restored.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;

/**
 * Puts the view back as the preferences set it, and the invert button with it.
 */
class ResetAction extends AbstractAction {

    private final ScannedDocViewerToolbarActions mActions;
    private final ScannedDocController mController;

    ResetAction(ScannedDocViewerToolbarActions actions, String name, Icon icon, ScannedDocController controller) {
        super(name, icon);
        mActions = actions;
        mController = controller;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        mController.resetView();
        // Runs after the reset and reads the preferences, not the controller's flag. The invert
        // action's SELECTED_KEY sets the state of the toggle button bound to that action.
        mActions.getInvertAction().putValue(Action.SELECTED_KEY, mController.isScannedDocViewerInvertedInPreferences());
    }
}
