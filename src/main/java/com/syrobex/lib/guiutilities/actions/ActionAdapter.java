/*
 * Lets code fire a Swing action as a button press would, skipping it while the action is disabled.
 */
package com.syrobex.lib.guiutilities.actions;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Runs an action from code, building the event it is given.
 */
public class ActionAdapter {

    private final Action mAction;

    public ActionAdapter(Action action) {
        mAction = action;
    }

    /**
     * Runs the action, when it is enabled, with an event from the given source and command.
     */
    public void actionPerformed(Object source, String command) {
        if (mAction.isEnabled()) {
            // The event carries no modifiers; a disabled action is skipped without notice.
            mAction.actionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, command));
        }
    }
}
