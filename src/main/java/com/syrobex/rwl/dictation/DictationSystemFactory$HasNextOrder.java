package com.syrobex.rwl.dictation;

/**
 * Two named values for a boolean; only AVAILABLE reports true from isAvailable.
 */
public enum DictationSystemFactory$HasNextOrder {
	UNAVAILABLE(false),
	AVAILABLE(true);

	private final boolean mValue;

	private DictationSystemFactory$HasNextOrder(final boolean value) {
		mValue = value;
	}

	public boolean isAvailable() {
		return mValue;
	}
}
