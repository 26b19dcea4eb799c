/*
 * Maps integer user profile setting numbers to constants and back through a map built once when
 * the enum is initialized.
 */
package com.syrobex.lib.integrations.dictation.powerscribe;

import java.util.HashMap;
import java.util.Map;

public enum UserProfileType {
	/**
	 * The numbers run without gaps from 1 to 12; fromSymbol returns null for 0, for anything above
	 * 12 and for null.
	 */
	AUTO_NEXT(1),
	AUTO_SPELLING(2),
	BATCH_READ(3),
	USE_REAL_TIME(4),
	LOAD_AUDIO_OPTIONS(5),
	ALERT_INCOMPLETE_ORDER(6),
	REVIEW_PRELIMINARY_REPORT(7),
	BATCH_SIGN(8),
	RIGHT_HAND(9),
	TRANSCRIPTION_ONLY(10),
	ALERT_FOR_INCOMPLETE_TEMPLATE(11),
	USE_VOICE_COMMAND(12);

	private static final Map<Integer, UserProfileType> stringToEnum = new HashMap<Integer, UserProfileType>();
	static {
		for (UserProfileType type : values()) {
			stringToEnum.put(Integer.valueOf(type.getValue()), type);
		}
	}

	private int mValue;

	private UserProfileType(int value) {
		mValue = value;
	}

	public int getValue() {
		return mValue;
	}

	public static UserProfileType fromSymbol(Integer symbol) {
		return stringToEnum.get(symbol);
	}
}
