/*
 * Defines five labelled string-match operators, each pairing an Alm3Operator with a localized
 * label and registering itself in OPERATORS while it is being built. The static lookups translate
 * between operators and display labels in both directions, and fall back to the operator's own
 * name when it has no label.
 */
package com.syrobex.viewer.layout.alm3.capture;

import com.google.common.collect.Maps;
import com.syrobex.viewer.layout.alm3.Alm3Localization;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3Operator;

import java.util.Map;
import java.util.Optional;

public class StringMatchOperator {

	/**
	 * Must stay declared above the constants: static initializers run top to bottom, so the
	 * constructor's put would otherwise hit a null map.
	 */
	public static final Map<Alm3Operator, StringMatchOperator> OPERATORS = Maps.newHashMap();

	public static final StringMatchOperator CONTAINS_ALL = new StringMatchOperator(Alm3Operator.CONTAINS_ALL, Alm3Localization.getString("StringMatchOperator.ContainsAll.Label"));
	public static final StringMatchOperator CONTAINS_ANY = new StringMatchOperator(Alm3Operator.CONTAINS_ANY, Alm3Localization.getString("StringMatchOperator.ContainsAny.Label"));
	public static final StringMatchOperator EQUALS = new StringMatchOperator(Alm3Operator.EQUALS, Alm3Localization.getString("StringMatchOperator.Equals.Label"));
	public static final StringMatchOperator BEGINS = new StringMatchOperator(Alm3Operator.BEGINS, Alm3Localization.getString("StringMatchOperator.Begins.Label"));
	public static final StringMatchOperator CONTAINS_NONE = new StringMatchOperator(Alm3Operator.CONTAINS_NONE, Alm3Localization.getString("StringMatchOperator.ContainsNone.Label"));

	private Alm3Operator mOperator;
	private String mLabel;

	private StringMatchOperator(Alm3Operator operator, String label) {
		mOperator = operator;
		mLabel = label;
		OPERATORS.put(operator, this);
	}
	
	public Alm3Operator getOperator() {
		return mOperator;
	}
	
	/**
	 * Operators that no instance registered, such as NORMALIZED_CONTAINS_NONE, get their raw name
	 * instead of a label.
	 */
	public static String getLabel(Alm3Operator operator) {
		StringMatchOperator stringOperator = OPERATORS.get(operator);
		return (stringOperator == null) ? operator.getName() : stringOperator.getLabel();

	}
	
	/**
	 * Tries a localized-label match first and only then a raw-name match, both limited to
	 * registered operators; HashMap order is unfixed, so labels need to be distinct for a stable
	 * answer.
	 */
	public static Optional<Alm3Operator> fromLabel(String label) {
		Optional<StringMatchOperator> stringOperator = OPERATORS.values().stream().filter(operator -> operator.getLabel().equals(label)).findFirst();
		if (stringOperator.isPresent()) {
			return Optional.of(stringOperator.get().getOperator());
		}
		return OPERATORS.keySet().stream().filter(operator -> operator.getName().equals(label)).findFirst();
	}

	public String getLabel() {
		return mLabel;
	}

	@Override
	public String toString() {
		return mLabel;
	}
}
