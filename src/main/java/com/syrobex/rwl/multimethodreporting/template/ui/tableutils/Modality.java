/*
 * Interned modality values: each instance registers itself in EnumInstanceMap under its code, so a
 * lookup for the same code returns the same object. A blank code maps to ALL_MODALITY, and because
 * codes are upper-cased, "ct" and "CT" resolve to one instance. Ordering puts ALL_MODALITY first,
 * followed by the other modalities in code order.
 */
package com.syrobex.rwl.multimethodreporting.template.ui.tableutils;

import StringUtilities.StringCheck;

import com.syrobex.tools.lib.EnumInstanceMap;

public final class Modality implements Comparable<Modality> {

	/**
	 * Created during class initialisation, so "<Any>" is registered before any forName call can
	 * look it up.
	 */
	public static final Modality ALL_MODALITY = createSpecial("<Any>");
	
	private final String mCode;

	private Modality(String code) {
		mCode = code;
		// Registering here is what lets forName and createSpecial reuse instances, which in turn
		// makes identity checks against ALL_MODALITY in compareTo reliable.
		EnumInstanceMap.register(mCode, this);
	}

	/**
	 * Provide a Modality instance for name
	 * @param code single value or empty if All selected
	 * @return the matching instance, or ALL_MODALITY for a blank code
	 */
	public static Modality forName(final String code) {
		if (StringCheck.isStringBlank(code)) {
			// this is the All selection
			return ALL_MODALITY;
		}
		else {
			// Upper-casing before both the lookup and the creation means that a first call with
			// "mr" registers "MR", and later calls with "MR" return that same instance.
			String modalityCode = code.toUpperCase();
			Modality modality = EnumInstanceMap.lookup(Modality.class, modalityCode);
			if (modality == null) {
				modality = new Modality(modalityCode);
			}
			return modality;
		}
	}

	/**
	 * Unlike forName, the code is kept as given without upper-casing, and a blank code throws
	 * instead of mapping to ALL_MODALITY.
	 */
	public static Modality createSpecial(String code) {
		if (StringCheck.isStringBlank(code)) {
			throw new IllegalArgumentException(String.format("Use ALL_MODALITY for code [%s]", code));
		}
		else {
			Modality modality = EnumInstanceMap.lookup(Modality.class, code);
			if (modality == null) {
				modality = new Modality(code);
			}
			return modality;
		}
	}

	public String getCode() {
		return mCode;
	}
	
	@Override
	public String toString() {
		return EnumInstanceMap.toString(this);
	}

	@Override
	public int compareTo(Modality compareWith) {
		// ALL_MODALITY compares equal only to itself and sorts before everything else; for example
		// CT versus MR falls through to compare the codes and gives a negative result.
		if (this == ALL_MODALITY) {
			return (compareWith == ALL_MODALITY) ? 0 : -1;
		}
		else if (compareWith == ALL_MODALITY) {
			return 1;
		}
		return getCode().compareTo(compareWith.getCode());
	}
	
}
