/*
 * Contract for the group selector display; GroupSelectorPanel implements it and
 * RosterGroupSelectorPresenter drives it.
 */
package com.syrobex.viewer.im.roster;

import java.util.List;

public interface RosterGroupSelectorView {

	void setGroups(List<RosterGroupSummary> groupSummaries);

	void addListener(RosterGroupListener listener);

	void removeListener(RosterGroupListener listener);

	void clear();

	void setContentShown(boolean showAll);
}
