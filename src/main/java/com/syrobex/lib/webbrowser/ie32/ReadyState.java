/*
 * Maps Internet Explorer ready-state numbers 0 to 4 to named states and back.
 */
package com.syrobex.lib.webbrowser.ie32;

/**
 * Internet Explorer READYSTATE values.
 */
public enum ReadyState {
	UNINITIALIZED(0),
	LOADING(1),
	LOADED(2),
	INTERACTIVE(3),
	COMPLETE(4);

	private final int mValue;

	private ReadyState(int value) {
		mValue = value;
	}

	public int getValue() {
		return mValue;
	}

	/** The state of a native value; UNINITIALIZED for an unknown one. */
	public static ReadyState get(int value) {
		for (ReadyState state : values()) {
			if (state.mValue == value) {
				return state;
			}
		}
		// Any number outside 0 to 4, such as 7, gives UNINITIALIZED, so it cannot be told apart
		// from a real 0.
		return UNINITIALIZED;
	}
}
