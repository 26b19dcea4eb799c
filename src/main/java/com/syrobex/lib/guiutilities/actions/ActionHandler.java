package com.syrobex.lib.guiutilities.actions;

import java.awt.event.ActionEvent;

/**
 * Represents an handler for an action event which has been triggered.
 */
@FunctionalInterface
public interface ActionHandler {
    /**
     * Handle an action
     *
     * @param actionEvent the action event value, usually created by a GUI control.
     */
    void handle(final ActionEvent actionEvent);
}
