/*
 * Closed set of dictation request statuses, with three constants: HELD, ACTIVE and COMPLETED. Name
 * lookup and listing all values go through TypeSafeEnum, keyed by this class.
 */
package com.syrobex.datamodels.worklist;

import com.syrobex.tools.lib.TypeSafeEnum;

import java.util.Collection;

public class DictationRequestStatus extends TypeSafeEnum<DictationRequestStatus>
{
	public static final DictationRequestStatus HELD = new DictationRequestStatus("HELD");
	public static final DictationRequestStatus ACTIVE = new DictationRequestStatus("ACTIVE");
	public static final DictationRequestStatus COMPLETED = new DictationRequestStatus("COMPLETED");
	private DictationRequestStatus(String value)
	{
		super(value);
	}

	public static final DictationRequestStatus fromString(String value)
	{
		return fromString(DictationRequestStatus.class, value);
	}

	/**
	 * Returns the values view of the map that the superclass keeps for this class.
	 */
	public static final Collection<DictationRequestStatus> getCanonicalValues()
	{
		return getCanonicalValues(DictationRequestStatus.class).values();
	}
}
