/*
 * Turns a contact list into group summaries for the selector view and relays the view's selections
 * to its own listeners. The constructor registers a forwarder on the view, so view.clear drops
 * that link too.
 */
package com.syrobex.viewer.im.roster;

import com.google.common.collect.Lists;
import com.syrobex.viewer.im.ImMessages;
import com.syrobex.viewer.im.model.ContactInfo;

import java.util.List;

public class RosterGroupSelectorPresenter {

	private static final String allOnlineLabel = ImMessages
			.getMessage("RosterGroupSelectorPresenter.AllOnlineContacts.GroupFilters.Label");
	private final RosterGroupSelectorView view;
	private final List<RosterGroupListener> listeners = Lists.newArrayList();

	public RosterGroupSelectorPresenter(RosterGroupSelectorView view) {
		this.view = view;
		view.addListener(new GroupSelectionForwarder(this));
	}

	public RosterGroupSelectorView getView() {
		return view;
	}

	public void clear() {
		view.clear();
	}

	public void setViewEnabled(boolean showAll) {
		view.setContentShown(showAll);
	}

	public void addListener(RosterGroupListener listener) {
		listeners.add(listener);
	}

	public void removeListener(RosterGroupListener listener) {
		listeners.remove(listener);
	}

	/**
	 * The all-online summary always comes first, then one per name in sortedGroupNames order; for
	 * contacts in Friends and Work the view gets three summaries.
	 */
	public void updateGroups(List<ContactInfo> entries) {
		List<RosterGroupSummary> groupSummaries = Lists.newArrayList();

		final List<String> names = RosterUtilities.sortedGroupNames(entries);

		groupSummaries.add(new RosterGroupSummary(allOnlineLabel, RosterUtilities.ONLINE_FILTER, true, entries));
		for (int i = 0; i < names.size(); i++) {
			String name = names.get(i);
			groupSummaries.add(new RosterGroupSummary(name, RosterUtilities.inGroup(name), false, entries));
		}
		view.setGroups(groupSummaries);
	}

	void notifyGroupSelected(final RosterGroupSummary summary) {
		// A null summary is dropped here, so presenter listeners are never called with null.
		if (summary == null) {
			return;
		}
		for (RosterGroupListener rosterFilterListener: listeners) {
			rosterFilterListener.groupChanged(summary);
		}
	}

}
