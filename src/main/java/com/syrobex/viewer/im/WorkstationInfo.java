/*
 * Immutable pair of room and phone number; the presenter uses empty strings for both when nothing
 * is known.
 */
package com.syrobex.viewer.im;

final class WorkstationInfo {
	private final String room;
	private final String phoneNumber;

	WorkstationInfo(String room, String phoneNumber) {
		super();
		this.room = room;
		this.phoneNumber = phoneNumber;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getRoom() {
		return room;
	}
}
