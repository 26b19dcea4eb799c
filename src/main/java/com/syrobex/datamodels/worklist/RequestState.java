/*
 * Closed set of six request states: HELD, ACTIVE, COMPLETED, DISCARDED, REPLACED and WAITING. It
 * repeats the first three names of DictationRequestStatus but is a separate type, so its constants
 * never equal those. Lookup and listing are delegated to TypeSafeEnum.
 */
package com.syrobex.datamodels.worklist;

import com.syrobex.tools.lib.TypeSafeEnum;

import java.util.Collection;

public class RequestState extends TypeSafeEnum<RequestState>
{
	public static final RequestState HELD = new RequestState("HELD");
	public static final RequestState ACTIVE = new RequestState("ACTIVE");
	public static final RequestState COMPLETED = new RequestState("COMPLETED");
	public static final RequestState DISCARDED = new RequestState("DISCARDED");
	public static final RequestState REPLACED = new RequestState("REPLACED");
	public static final RequestState WAITING = new RequestState("WAITING");
	
	private RequestState(String value)
	{
		super(value);
	}

	/**
	 * Searches only RequestState constants, because the class token is passed to the superclass.
	 */
	public static final RequestState fromString(String value)
	{
		return fromString(RequestState.class, value);
	}

	public static final Collection<RequestState> getCanonicalValues()
	{
		return getCanonicalValues(RequestState.class).values();
	}
}
