/*
 * Maps integer notification codes to constants and back through a map filled once in the static
 * block; fromSymbol returns null for unknown or null codes.
 */
package com.syrobex.lib.integrations.dictation.powerscribe;

import java.util.HashMap;
import java.util.Map;

public enum ReportNotification {
	SAVE(0x01),
	CANCEL(0x02),
	BEFORE_DONE(0x03),
	AFTER_DONE(0x04),
	EDIT(0x05),
	CREATE(0x06),
	/**
	 * Code 7 is not assigned, so fromSymbol(7) returns null.
	 */
	DELETE(0x08),
	TRANSCRIBED(0x09);

	private static final Map<Integer, ReportNotification> stringToEnum = new HashMap<Integer, ReportNotification>();
	static {
		for (ReportNotification type : values()) {
			stringToEnum.put(Integer.valueOf(type.getValue()), type);
		}
	}

	private int mValue;

	private ReportNotification(int value) {
		mValue = value;
	}

	public int getValue() {
		return mValue;
	}

	public static ReportNotification fromSymbol(Integer symbol) {
		return stringToEnum.get(symbol);
	}
}
