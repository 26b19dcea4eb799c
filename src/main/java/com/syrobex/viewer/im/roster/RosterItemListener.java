/*
 * Roster item callbacks; RosterController registers these on the table and calls itemUpdated when
 * the selection changes.
 */
package com.syrobex.viewer.im.roster;

import com.syrobex.viewer.im.model.ContactInfo;

public interface RosterItemListener {
	void itemUpdated(ContactInfo entry);

	void itemSelected(ContactInfo entry);

	void itemPresenceChanged(ContactInfo entry);

	void itemRemoved(ContactInfo entry);

	void itemAdded(ContactInfo entry);
}
