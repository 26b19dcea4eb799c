/*
 * Dispatches Com32Server event payloads to callback definitions registered by CoClass id. It
 * converts the trailing variants to Java objects and invokes the callback by method index. Any
 * failure, including a short payload, is logged and swallowed, so nothing propagates back to the
 * event source.
 */
package com.syrobex.lib.com32bridge;

import com.syrobex.lib.com32bridge.ezjcom._ICom32ServerEvents;
import com.syrobex.lib.logging.DebugManager;

import ezjcom.JComVariant;

import java.util.HashMap;
import java.util.Map;

/**
 * Event handler in between the ezjcom layer and the callback object listening for 3rd part events.
 */
public class Com32ServerEvents extends _ICom32ServerEvents
{

	/**
	 * Holds one definition per CoClass id: registering a second definition with the same id
	 * replaces the first.
	 */
	Map<String, ComClassMethodDefinition<?>> mLookupTable = new HashMap<String, ComClassMethodDefinition<?>>();

	void addClassDefinition(final ComClassMethodDefinition<?> def)
	{
		mLookupTable.put(def.getCoClassIid(), def);
	}

	void removeClassDefinition(final ComClassMethodDefinition<?> def)
	{
		mLookupTable.remove(def.getCoClassIid());
	}

	@Override
	public final void eventReceived(final JComVariant[] payload)
	{
		try
		{
			DebugManager.getDefault().printTrace("Received event from Com32Server.");

			// Payload layout used here: index 0 is the CoClass id and index 2 is the method index;
			// arguments start at index 3.
			if (payload.length < 3)
			{
				throw new IllegalArgumentException(
						"The Com32Server payload does not contain the correct number of items. Expected 3, contains "
								+ payload.length);
			}

			final String coClassIid = getCoClassId(payload);

			if (!mLookupTable.containsKey(coClassIid))
			{
				DebugManager.getDefault().printWarning(
						"Event from CoClass " + coClassIid + " does not have a registered list of callbacks.");
				return;
			}

			final Object[] parameters = new Object[Math.max(0, payload.length - 3)];
			int insertIndex = 0;
			// Arguments are copied in reverse, so a six-item payload yields parameters {p5, p4,
			// p3}.
			for (int i = payload.length - 1; i >= 3; --i)
			{
				final JComVariant variant = payload[i];
				parameters[insertIndex++] = variant.getObject();
			}

			mLookupTable.get(coClassIid).invokeComMethod(getComMethodIndex(payload), parameters);
		}
		catch (Throwable e)
		{
			DebugManager.getDefault().printException("An unknown exception occurred while handling event from Com32Server.",
					e);
		}
	}

	private String getCoClassId(final JComVariant[] payload)
	{
		return payload[0].getString();
	}

	private Integer getComMethodIndex(final JComVariant[] payload)
	{
		return (Integer)payload[2].getObject();
	}

}
