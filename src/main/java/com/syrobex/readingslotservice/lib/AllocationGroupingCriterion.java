/*
 * Closed set of two grouping criteria built on TypeSafeEnum. The private constructor keeps other
 * code from adding values, and string lookup is delegated to the superclass with this class.
 */
package com.syrobex.readingslotservice.lib;

import com.syrobex.tools.lib.TypeSafeEnum;

import java.util.Map;

public class AllocationGroupingCriterion extends TypeSafeEnum<AllocationGroupingCriterion> {
	public static AllocationGroupingCriterion DATE = new AllocationGroupingCriterion("Date");
	public static AllocationGroupingCriterion SINGLE_GROUP = new AllocationGroupingCriterion("Single Group");

	private AllocationGroupingCriterion(String value) {
		super(value);
	}

	public static AllocationGroupingCriterion fromString(String value) {
		return fromString(AllocationGroupingCriterion.class, value);
	}

	public static Map<String, AllocationGroupingCriterion> getCanonicalValues() {
		return getCanonicalValues(AllocationGroupingCriterion.class);
	}
}
