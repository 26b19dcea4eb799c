/*
 * Maps integer report-state codes to constants and back through a map built once when the enum is
 * initialized.
 */
package com.syrobex.lib.integrations.dictation.powerscribe;

import java.util.HashMap;
import java.util.Map;

public enum ReportStateType {
	STATE_IN_DICTATION(1),
	STATE_WAITING_RECOGNITION(2),
	STATE_IN_RECOGNITION(3),
	STATE_WAITING_CORRECTION(4),
	STATE_IN_CORRECTION(5),
	STATE_WAITING_REVIEW(6),
	STATE_WAITING_TRANSCRIPTION(7),
	STATE_IN_TRANSCRIPTION(8),
	STATE_IN_REVIEW(9),
	STATE_FOR_SIGNATURE(10),
	STATE_IN_SIGNATURE(11),
	STATE_WAITING_ADAPTATION(12),
	/**
	 * STATE_BATCH_SIGNED uses -12, which is a different key from the 12 held by
	 * STATE_WAITING_ADAPTATION, so a raw state must keep its sign for lookup.
	 */
	STATE_BATCH_SIGNED(-12),
	STATE_READ_ONLY(50),
	STATE_SAVING_WAVEFILE(24),
	STATE_PURGED(25),
	STATE_DB_ERROR(26);


	private static final Map<Integer, ReportStateType> idToEnum = new HashMap<Integer, ReportStateType>();
	static {
		for (ReportStateType type : values()) {
			idToEnum.put(Integer.valueOf(type.getValue()), type);
		}
	}

	private int mValue;

	private ReportStateType(int value) {
		mValue = value;
	}

	public int getValue() {
		return mValue;
	}

	/**
	 * Takes a primitive int, which is boxed to match the Integer keys, so null cannot be passed;
	 * unlisted states such as 13 or 49 return null.
	 */
	public static ReportStateType fromSymbol(int symbol) {
		return idToEnum.get(symbol);
	}
}
