/*
 * Read-only accessors for a contact's display name, status, group, bare address and avatar URL.
 */
package com.syrobex.viewer.im.roster;

public interface RosterEntryInfo {
	String getDisplayName();

	String getStatus();

	String getGroupName();

	String getBareAddress();

	String getAvatarUrl();
}
