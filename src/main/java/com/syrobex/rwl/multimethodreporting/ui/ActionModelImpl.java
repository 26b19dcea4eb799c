/*
 * Adapts ActionModel onto a Swing Action, so each call changes the action and every button built
 * on it follows.
 */
package com.syrobex.rwl.multimethodreporting.ui;

import javax.swing.Action;

/**
 * Controls a Swing action, and with it every button built on the action.
 */
public class ActionModelImpl implements ActionModel {

	private final Action mAction;

	public ActionModelImpl(Action action) {
		mAction = action;
	}

	@Override
	public void setEnabled(boolean enabled) {
		mAction.setEnabled(enabled);
	}

	@Override
	public void setName(String name) {
		// Buttons built on the action take their text from the Action.NAME value.
		mAction.putValue(Action.NAME, name);
	}
}
