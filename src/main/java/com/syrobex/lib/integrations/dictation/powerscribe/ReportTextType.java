/*
 * Maps integer report-text kinds to constants and back through a map filled once at class
 * initialization.
 */
package com.syrobex.lib.integrations.dictation.powerscribe;

import java.util.HashMap;
import java.util.Map;

public enum ReportTextType {
	/**
	 * NONE is -1, so fromSymbol(-1) returns NONE, while 0 and any value above 4 return null.
	 */
	NONE(-1),
	RECOGNIZED(0x01),
	CORRECTED(0x02),
	REVIEWED(0x03),
	SIGNED(0x04);

	private static final Map<Integer, ReportTextType> stringToEnum = new HashMap<Integer, ReportTextType>();
	static {
		for (ReportTextType type : values()) {
			stringToEnum.put(Integer.valueOf(type.getValue()), type);
		}
	}

	private int mValue;

	private ReportTextType(int value) {
		mValue = value;
	}

	public int getValue() {
		return mValue;
	}

	public static ReportTextType fromSymbol(Integer symbol) {
		return stringToEnum.get(symbol);
	}
}
