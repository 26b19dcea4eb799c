/*
 * Action that only holds the label and icon for the zoom drop-down button. Enabling or disabling
 * this action enables or disables the button that uses it.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Name and icon of the zoom drop-down button, and whether it is enabled. The button is built not
 * to run its action: a click opens the zoom menu, whose items do the zooming.
 */
class ZoomDropDownMenuAction extends AbstractAction {

    ZoomDropDownMenuAction(String name, Icon icon) {
        super(name, icon);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Never called: ActionDropDownButton opens its menu instead of running this action.
    }
}
