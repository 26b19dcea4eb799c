/*
 * Closed set of four reading slot policies built on TypeSafeEnum. Each constant is created with
 * its own field name as its string value, and lookup by string is delegated to the superclass with
 * this class.
 */
package com.syrobex.readingslotservice.lib;

import com.syrobex.tools.lib.TypeSafeEnum;

import java.util.Map;

public class ReadingSlotPolicy extends TypeSafeEnum<ReadingSlotPolicy> {
	public static ReadingSlotPolicy ForcedSingleUnoccupiedAllocation
		 	= new ReadingSlotPolicy("ForcedSingleUnoccupiedAllocation");

	public static ReadingSlotPolicy ForcedSingleUnoccupiedAllocationVariedShifts
		 	= new ReadingSlotPolicy("ForcedSingleUnoccupiedAllocationVariedShifts");

	public static ReadingSlotPolicy DisabledUserNotRadiologist
			= new ReadingSlotPolicy("DisabledUserNotRadiologist");

	public static ReadingSlotPolicy DisabledRadiologistCannotDictate
			= new ReadingSlotPolicy("DisabledRadiologistCannotDictate");

	/**
	 * The constructor is private, so the four constants are the only instances this class creates.
	 */
	private ReadingSlotPolicy(String value) {
		super(value);
	}

	public static ReadingSlotPolicy fromString(String value) {
		return fromString(ReadingSlotPolicy.class, value);
	}

	public static Map<String, ReadingSlotPolicy> getCanonicalValues() {
		return getCanonicalValues(ReadingSlotPolicy.class);
	}
}
