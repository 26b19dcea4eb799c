package com.syrobex.lib.com32bridge;

/**
 * This abstract class can be used to handle Events from 3rd party COM libraries in the Com32Server
 * framework.
 *
 * @param <E> Type of object with set of callbacks.
 */
public abstract class AbstractCom32ServerEventObject<E> implements Com32EventMethodDefinitionProvider<E>
{
	/**
	 * This must equal the CoClass IID of the server object it is paired with, or connecting throws
	 * IllegalStateException.
	 */
	private final String mCoClassIid;
	private final String mEventIid;

	/**
	 * Constructor
	 *
	 * @param coClassIid the COM unique identifier for the CoClass that you wish to gain access to.
	 * @param eventIid the COM unique identifier for the interface on the class.
	 */
	public AbstractCom32ServerEventObject(final String coClassIid, final String eventIid)
	{
		mCoClassIid = coClassIid;
		mEventIid = eventIid;
	}

	public String getCoClassIid()
	{
		return mCoClassIid;
	}

	public String getEventIid()
	{
		return mEventIid;
	}

}
