package com.syrobex.viewer.advancedvisualization.ui;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Handler.CommandHandler;

import java.awt.event.ActionEvent;

/**
 * Command handler registered under TOOL_NAME; executing it does nothing here.
 */
@SuppressWarnings("serial")
public class ObliqueToolAction extends CommandHandler {

    /**
     * Passed to CommandHandler as this command's name.
     */
    public static final String TOOL_NAME = "ObliqueTool";

    public ObliqueToolAction(AbstractMainframe mf) {
        super(mf, TOOL_NAME);
    }

    @Override
    public void executeAction(ActionEvent arg0) {
    }

}
