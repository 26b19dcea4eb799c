/*
 * A single-method callback, so a lambda can serve as a listener.
 */
package com.syrobex.viewer.im.roster;

import com.syrobex.viewer.im.model.ContactInfo;

import java.util.List;

/**
 * Receives the full roster entry list after each applied table update.
 */
public interface RosterListener {
	void rosterChanged(List<ContactInfo> entries);
}
