/*
 * Looks up a contact by bare address; RosterModel returns a copy or null.
 */
package com.syrobex.viewer.im.roster;

import com.syrobex.viewer.im.model.ContactInfo;

public interface RosterEntryLookup {

	ContactInfo getEntry(String bareAddress);

}
