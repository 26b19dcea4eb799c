/*
 * Relays each group selection the view reports to the presenter, which passes it to its own
 * listeners.
 */
package com.syrobex.viewer.im.roster;

class GroupSelectionForwarder implements RosterGroupListener {

	final RosterGroupSelectorPresenter owner;
	
	GroupSelectionForwarder(RosterGroupSelectorPresenter owner) {
		this.owner = owner;
	}
	
	@Override
	public void groupChanged(RosterGroupSummary newSummary) {
		owner.notifyGroupSelected(newSummary);
	}
}
