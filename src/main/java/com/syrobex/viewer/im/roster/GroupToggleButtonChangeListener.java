/*
 * Refreshes a group button's name, count and tooltip labels whenever its button model reports a
 * state change.
 */
package com.syrobex.viewer.im.roster;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class GroupToggleButtonChangeListener implements ChangeListener {

	final GroupToggleButton button;
	
	GroupToggleButtonChangeListener(GroupToggleButton owner) {
		this.button = owner;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		button.refreshLabels();
	}

}
