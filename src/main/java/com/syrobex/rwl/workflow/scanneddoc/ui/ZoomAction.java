/*
 * Toolbar or menu action fixed to one zoom mode. Each use asks the controller to switch the page
 * viewer and the status bar to that mode.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

import com.syrobex.rwl.workflow.scanneddoc.ZoomMode;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Switches the page viewer to one zoom mode.
 */
class ZoomAction extends AbstractAction {

    private final ScannedDocController mController;
    private final ZoomMode mZoomMode;

    ZoomAction(String name, Icon icon, ScannedDocController controller, ZoomMode zoomMode) {
        super(name, icon);
        mController = controller;
        mZoomMode = zoomMode;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        mController.changeZoomMode(mZoomMode);
    }
}
