/*
 * Swing action whose behaviour lives in a replaceable Consumer, so components bound to the action
 * keep it while the handler changes.
 */
package com.syrobex.lib.guiutilities.actions;

import java.awt.event.ActionEvent;
import java.util.function.Consumer;

import javax.swing.AbstractAction;

/**
 * An action whose handler can be set, and replaced, after the action is built and handed to its
 * buttons. With no handler it does nothing.
 */
public class UpdateableAction extends AbstractAction {

    private Consumer<ActionEvent> mActionHandler;

    public UpdateableAction(String name) {
        this(name, null);
    }

    public UpdateableAction(String name, Consumer<ActionEvent> actionHandler) {
        super(name);
        mActionHandler = actionHandler;
    }

    public void setActionHandler(Consumer<ActionEvent> actionHandler) {
        // Passing null turns the action into a no-op; the name, enabled state and other properties
        // are untouched.
        mActionHandler = actionHandler;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (mActionHandler != null) {
            mActionHandler.accept(e);
        }
    }
}
