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

    private final AbstractMainframe mainframe;

    public ObliqueToolAction(AbstractMainframe mf) {
        super(mf, TOOL_NAME);
        mainframe = mf;
    }

    /**
     * Has the current tool applied again once the events already queued are handled, so views
     * that changed pick up the oblique tool's state.
     */
    public void refresh() {
        publishCommand(mainframe, TOOL_NAME, false, true);
    }

    @Override
    public void executeAction(ActionEvent arg0) {
    }

}
