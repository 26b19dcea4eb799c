/*
 * Maps integer column numbers to named report columns and back, and wraps five of the columns in
 * typed bindings that are collected in COLUMN_IDS. The static block builds the number-to-constant
 * map once at class initialization, and fromSymbol reads it, returning null for unknown or null
 * numbers.
 */
package com.syrobex.lib.integrations.dictation.powerscribe;

import com.google.common.collect.ImmutableSet;
import com.syrobex.rwl.util.typebinding.TypeBinding;
import com.syrobex.rwl.util.typebinding.TypeBindingImpl;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public enum ReportColumn {
	IS_ADDENDUM(1),
	PON(2),
	MRN(3),
	PATIENT_NAME(4),
	DOB(5),
	AUTHOR(6),
	PRIORITY(7),
	STATE(8),
	DICTATION(9),
	EXAM(10),
	WORK_TYPE(11),
	EDITOR(12),
	SIGNATOR(13),
	AUTHOR_ID(14),
	/**
	 * The numbering skips 15 and 17 through 20, so fromSymbol returns null for those numbers.
	 */
	STAFF_ID(16),
	EDITOR_ID(21),
	SIGNATOR_ID(22),
	RIS(23);

	public static TypeBinding<ReportColumn, String> PON_PARAMETER_ID = new TypeBindingImpl<ReportColumn, String>(PON);
	public static TypeBinding<ReportColumn, String> MRN_PARAMETER_ID = new TypeBindingImpl<ReportColumn, String>(MRN);
	public static TypeBinding<ReportColumn, String> STATE_PARAMETER_ID = new TypeBindingImpl<ReportColumn, String>(STATE);
	public static TypeBinding<ReportColumn, String> SIGNATOR_ID_PARAMETER_ID = new TypeBindingImpl<ReportColumn, String>(SIGNATOR_ID);
	/**
	 * IS_ADDENDUM is bound with Boolean as its second type argument; the other four bindings use
	 * String.
	 */
	public static TypeBinding<ReportColumn, Boolean> IS_ADDENDUM_PARAMETER_ID = new TypeBindingImpl<ReportColumn, Boolean>(IS_ADDENDUM);

	/**
	 * Guava's ImmutableSet keeps the insertion order PON, MRN, STATE, SIGNATOR_ID, IS_ADDENDUM and
	 * rejects any attempt to modify it.
	 */
	public static Set<TypeBinding<ReportColumn, ?>> COLUMN_IDS = ImmutableSet.<TypeBinding<ReportColumn, ?>> builder().add(PON_PARAMETER_ID, MRN_PARAMETER_ID,
			STATE_PARAMETER_ID, SIGNATOR_ID_PARAMETER_ID, IS_ADDENDUM_PARAMETER_ID).build();

	private static final Map<Integer, ReportColumn> stringToEnum = new HashMap<Integer, ReportColumn>();
	static {
		for (ReportColumn column : values()) {
			stringToEnum.put(Integer.valueOf(column.getValue()), column);
		}
	}

	private int mValue;

	private ReportColumn(int value) {
		mValue = value;
	}

	public int getValue() {
		return mValue;
	}

	public static ReportColumn fromSymbol(Integer symbol) {
		return stringToEnum.get(symbol);
	}
}
