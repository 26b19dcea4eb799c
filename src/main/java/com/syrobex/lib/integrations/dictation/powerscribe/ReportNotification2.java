/*
 * Pairs integer notification codes with display names, and looks a code up through a map filled
 * once during class initialization.
 */
package com.syrobex.lib.integrations.dictation.powerscribe;

import java.util.HashMap;
import java.util.Map;

public enum ReportNotification2 {
	/**
	 * The codes run without gaps from 1 to 10. getName returns the second constructor argument,
	 * which is separate from the constant's name().
	 */
	SAVED(1, "saved"), CLOSED(2, "closed"), APPROVED(3, "approved"), SIGNED(4, "signed"), OPENED(5, "opened"), CREATED(6, "created"), READ_ONLY(7, "read-only"), DELETED(8,
			"deleted"), TRANSCRIBED(9, "tranmscribed"), SENT_TO_EDITOR(10, "sent to editor");

	private static final Map<Integer, ReportNotification2> stringToEnum = new HashMap<Integer, ReportNotification2>();
	static {
		for (ReportNotification2 type : values()) {
			stringToEnum.put(Integer.valueOf(type.getValue()), type);
		}
	}

	private final int mValue;
	private final String mName;

	private ReportNotification2(int value, String name) {
		mValue = value;
		mName = name;
	}

	public int getValue() {
		return mValue;
	}

	public String getName() {
		return mName;
	}

	/**
	 * A null argument or an out-of-range value such as 0 or 11 yields null.
	 */
	public static ReportNotification2 fromSymbol(Integer symbol) {
		return stringToEnum.get(symbol);
	}
}
