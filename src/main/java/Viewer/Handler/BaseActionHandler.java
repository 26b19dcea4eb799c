/*
 * Adapts the library's ActionHandler to the viewer's handlers by passing handle on unchanged to
 * the abstract executeAction, which the subclasses implement.
 */
package Viewer.Handler;

import com.syrobex.lib.guiutilities.actions.ActionHandler;

import java.awt.event.ActionEvent;

/**
 * Base for the viewer's action handlers: every action event the action manager hands over goes to
 * executeAction, which each handler reads by its action command.
 */
public abstract class BaseActionHandler implements ActionHandler {

    @Override
    public void handle(ActionEvent actionEvent) {
        executeAction(actionEvent);
    }

    public abstract void executeAction(ActionEvent event);
}
