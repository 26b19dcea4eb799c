package com.syrobex.readingslotservice.lib;

/**
 * Nothing is defaulted. build() throws NullPointerException unless both the username and the
 * person name are set.
 */
public class ReadingSlotOccupant$Builder {
	private String mUsername;
	private PersonName mPersonName;

	public ReadingSlotOccupant$Builder setUsername(String username) {
		mUsername = username;
		return this;
	}

	public ReadingSlotOccupant$Builder setPersonName(PersonName personName) {
		mPersonName = personName;
		return this;
	}

	public ReadingSlotOccupant build() {
		return new ReadingSlotOccupant(mUsername, mPersonName);
	}
}
