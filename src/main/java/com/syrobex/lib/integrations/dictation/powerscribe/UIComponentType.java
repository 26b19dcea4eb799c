/*
 * Maps integer UI component codes to constants and back through a map filled once when the enum is
 * initialized; fromSymbol returns null for null or for any code it does not hold.
 */
package com.syrobex.lib.integrations.dictation.powerscribe;

import java.util.HashMap;
import java.util.Map;

public enum UIComponentType {
	/**
	 * The codes run without gaps from 0 to 28 and match each constant's declaration position.
	 * Lookup goes through the map, though, so reordering the constants leaves fromSymbol
	 * unchanged.
	 */
	SAVE(0),
	DONE(1),
	CANCEL(2),
	LOAD_AUDIO(3),
	ADDITIONAL_AUTHORS(4),
	SIGN_BATCH(5),
	EMAIL_REPORT(6),
	VIEW_ICD_CODE(7),
	ENROLL(8),
	LOG_OFF(9),
	EXPAND_NORMALS(10),
	SPELL_CHECK(11),
	NEW_REPORT(12),
	REPORT_PRINT(13),
	REPORT_PRINT_PREVIEW(14),
	CUR_TIME(15),
	MAX_TIME(16),
	MODEL_INDICATOR(17),
	DELETE_REPORT(18),
	UNAPPROVE_REPORT(19),
	EDIT_POWER_NORMALS(20),
	LOGIN(21),
	SELECT_POWER_NORMALS(22),
	EDIT_GLOSSARY(23),
	REMOVE_CONCORDANCE(24),
	FAX_REPORT(25),
	UNSIGN_REPORTS(26),
	SHOW_NOTE(27),
	VOCADA(28);

	private static final Map<Integer, UIComponentType> stringToEnum = new HashMap<Integer, UIComponentType>();
	static {
		for (UIComponentType type : values()) {
			stringToEnum.put(Integer.valueOf(type.getValue()), type);
		}
	}

	private int mValue;

	private UIComponentType(int value) {
		mValue = value;
	}

	public int getValue() {
		return mValue;
	}

	public static UIComponentType fromSymbol(Integer symbol) {
		return stringToEnum.get(symbol);
	}
}
