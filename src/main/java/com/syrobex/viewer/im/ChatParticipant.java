/*
 * Read-only view of a chat contact's name, status, group, specialty and availability.
 */
package com.syrobex.viewer.im;

public interface ChatParticipant
{
	String getName();

	String getStatus();

	String getGroupName();

	String getSpecialtyName();

	boolean isAvailable();
}
