/*
 * Callbacks for a contact being added, removed or updated, and for its presence changing; each
 * callback receives the affected entry.
 */
package MelvaVo;

import com.syrobex.viewer.im.model.ContactInfo;

public interface RosterEntryListener {

	void onEntryAdded(ContactInfo entry);
	void onEntryRemoved(ContactInfo entry);
	void onEntryUpdated(ContactInfo entry);
	void onPresenceChanged(ContactInfo entry);
}
