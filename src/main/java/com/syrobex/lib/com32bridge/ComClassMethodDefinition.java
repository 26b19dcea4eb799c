package com.syrobex.lib.com32bridge;

import com.syrobex.lib.logging.DebugManager;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class that handles one class type that can possibly have active instances at run-time.
 * This class holds the information about what callbacks the class can have and relays that information
 * between a callback object and the ezjcom engine.
 *
 * @param <E> Callback object type.
 */
public class ComClassMethodDefinition<E>
{

	private final String mCoClassIid;
	private final String mEventIid;
	/**
	 * Maps COM method index to the Java callback method; indices whose method failed to resolve
	 * are absent.
	 */
	private final Map<Integer, Method> mMethods;
	private final E mCallbackObject;

	/**
	 * Constructor
	 *
	 * @param coClassIid Class ID for which this definition applies.
	 * @param eventIid Interface ID on the class for which this definition applies.
	 * @param eventCallbackObject Object which implements the actual methods being called.
	 * @param comMethodDefinitions List of methods that eventCallbackObject supports.
	 */
	public ComClassMethodDefinition(final String coClassIid, final String eventIid,
			final E eventCallbackObject, final List<ComMethodDefinition> comMethodDefinitions)
	{
		mCoClassIid = coClassIid;
		mEventIid = eventIid;
		// Methods are looked up on the callback's runtime class with getMethod, so only public
		// methods with exactly the listed parameter types match. A null callback throws
		// NullPointerException.
		mMethods = createMethodMap(eventCallbackObject, comMethodDefinitions);
		mCallbackObject = eventCallbackObject;
	}

	public void invokeComMethod(final Integer comMethodIndex, final Object[] parameters)
	{
		final Method method = getMethod(comMethodIndex);
		// Unknown or unresolved indices throw; Com32ServerEvents catches and logs the exception.
		if (method == null)
		{
			throw new IllegalStateException(mCoClassIid + " does not have a method defined with index "
					+ comMethodIndex);
		}

		try
		{
			// Exceptions from the callback itself or from mismatched arguments are logged, not
			// rethrown. Primitive parameters accept their wrapper types.
			method.invoke(getCallbackObject(), parameters);
			DebugManager.getDefault().printTrace(
					"Successfully handled Com32Server message to "
							+ getCallbackObject().getClass().getSimpleName() + "." + method.getName());
		}
		catch (Exception e)
		{
			DebugManager.getDefault().printException("Failed to invoke method: \"" + method.getName() + "\"", e);
		}
	}

	public String getCoClassIid()
	{
		return mCoClassIid;
	}

	public String getEventIid()
	{
		return mEventIid;
	}

	private E getCallbackObject()
	{
		return mCallbackObject;
	}

	private Method getMethod(final Integer methodIndex)
	{
		return mMethods.get(methodIndex);
	}

	private Map<Integer, Method> createMethodMap(final E eventCallbackObject,
			final List<ComMethodDefinition> comMethodDefinitions)
	{
		final Map<Integer, Method> methods = new HashMap<Integer, Method>();

		for (final ComMethodDefinition def : comMethodDefinitions)
		{
			// A duplicate index aborts construction. A method that fails to resolve is only logged
			// and skipped.
			if (methods.containsKey(def.getComMethodIndex()))
			{
				throw new IllegalStateException("Index " + def.getComMethodIndex()
						+ " is defined more than once.");
			}

			try
			{
				final Method methodF = eventCallbackObject.getClass().getMethod(def.getJavaMethodName(),
						def.getMethodArguments());
				// Needed to call public methods declared in non-public classes.
				methodF.setAccessible(true);
				methods.put(def.getComMethodIndex(), methodF);
			}
			catch (Exception e)
			{
				DebugManager.getDefault().printException(
						"Failed to add method \"" + def.getJavaMethodName() + "\" to Com Class definition.",
						e);
			}
		}

		return methods;
	}
}
