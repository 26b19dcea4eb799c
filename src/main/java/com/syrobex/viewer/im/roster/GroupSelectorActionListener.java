/*
 * Forwards a click to the panel's selection notice, but only when the source is a
 * GroupToggleButton that is selected after the click; other sources are ignored.
 */
package com.syrobex.viewer.im.roster;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GroupSelectorActionListener implements ActionListener {

	final GroupSelectorPanel owner;
	
	GroupSelectorActionListener(GroupSelectorPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		if (!(GroupToggleButton.class.isInstance(e.getSource()))) {
			return;
		} else if (!((GroupToggleButton) e.getSource()).isSelected()) {
			return;
		}
		owner.notifySelection();
	}

}
