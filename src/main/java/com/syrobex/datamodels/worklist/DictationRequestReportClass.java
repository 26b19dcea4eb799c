/*
 * Closed set of report classes for a dictation request, with two constants: SIGNED_REPORT and
 * REVIEWED_REPORT. Lookup by name and listing of all values are delegated to TypeSafeEnum, which
 * is given this class as the key.
 */
package com.syrobex.datamodels.worklist;

import com.syrobex.tools.lib.TypeSafeEnum;

import java.util.Collection;

public class DictationRequestReportClass extends TypeSafeEnum<DictationRequestReportClass>
{
	public static final DictationRequestReportClass SIGNED_REPORT = new DictationRequestReportClass("SIGNED_REPORT");
	public static final DictationRequestReportClass REVIEWED_REPORT = new DictationRequestReportClass("REVIEWED_REPORT");
	private DictationRequestReportClass(String value)
	{
		super(value);
	}

	/**
	 * Passes the class token so the superclass searches only this type's constants.
	 */
	public static final DictationRequestReportClass fromString(String value)
	{
		return fromString(DictationRequestReportClass.class, value);
	}

	public static final Collection<DictationRequestReportClass> getCanonicalValues()
	{
		return getCanonicalValues(DictationRequestReportClass.class).values();
	}
}
