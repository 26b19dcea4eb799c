/*
 * Closed set of note types built on TypeSafeEnum, with BILLING the only declared constant. Lookups
 * by name go through fromString, which the type's transfer object uses to map a stored name back
 * to the constant.
 */
package com.syrobex.datamodels.externalnote;

import com.syrobex.tools.lib.TypeSafeEnum;

import java.util.Map;

public class ExternalNoteType extends TypeSafeEnum<ExternalNoteType>{
	
	public static final ExternalNoteType BILLING = new ExternalNoteType("BillingNote");

	private ExternalNoteType(String name) {
		super(name);
	}

	public static ExternalNoteType fromString(String name) {
		return TypeSafeEnum.fromString(ExternalNoteType.class, name);
	}
	
	public static Map <String, ExternalNoteType> getCannonicalValues() {
		return TypeSafeEnum.getCanonicalValues(ExternalNoteType.class);
	}
}
