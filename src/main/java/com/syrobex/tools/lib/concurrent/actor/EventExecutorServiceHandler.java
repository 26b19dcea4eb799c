package com.syrobex.tools.lib.concurrent.actor;

import com.google.common.base.Preconditions;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.ThreadCache;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.text.MessageFormat;

// This enum defines all the handler annotations an event reactor may use
// and how many parameters each handler method takes
public enum EventExecutorServiceHandler
{
	/**
	 * Each constant's ordinal is its slot in the arrays from noHandlers and getMethods, so
	 * reordering constants changes the slot each handler uses. The number is the exact parameter
	 * count the handler method must declare.
	 */
	BUFFER_OVERFLOW_HANDLER(EventExecutorService.EventBufferOverflowHandler.class, 1),
	BUFFER_UNDERFLOW_HANDLER(EventExecutorService.EventBufferUnderflowHandler.class, 0),
	TIMEOUT_HANDLER(EventExecutorService.TimeOutHandler.class, 1),
	EXECUTION_EXCEPTION_HANDLER(EventExecutorService.ExecutionExceptionHandler.class, 1);

	// this constructor takes the annotation and the number of parameters
	EventExecutorServiceHandler(final Class<? extends Annotation> handlerAnnotation, final int numParams)
	{
		mHandlerAnnotation = handlerAnnotation;
		mNumParams = numParams;
	}

	// this is the annotation to use for this handler
	final Class<? extends Annotation> mHandlerAnnotation;
	// this is the number of parameters the handler method should take
	final int mNumParams;

	// This method will invoke the handler asynchronously using the global
	// threadpool
	public void invokeLater(final Method[] methods, final Object reactor, final Object... data)
	{
		// switch to the thread cache threadpool and execute the method
		// assuming a handler is indeed present
		if (isPresent(methods))
		{
			// The handler runs on a pooled thread. It may run after this call returns and at the
			// same time as the reactor's own thread.
			ThreadCache.getUnderlyingThreadCache().submit(new Runnable()
			{
				public void run()
				{
					invoke(methods, reactor, data);
				}
			});
		}
	}

	// this is the catch all method to invoke a handler
	public boolean invoke(final Method[] methods, final Object o, final Object... data)
	{
		// if no method is registered for this handler, there is nothing to invoke
		if (!isPresent(methods))
		{
			return false;
		}

		// otherwise, invoke the method
		final Method method = methods[ordinal()];
		try
		{
			// data becomes the argument array. Its length must match the handler's parameter
			// count, or invoke throws and the catch below logs it.
			method.invoke(o, data);
		}
		catch (final Throwable e)
		{
			// Any failure, including one thrown by the handler itself, is only logged. True is
			// still returned because a handler was present.
			DebugUtilities.printException("Error while invoking " + method, e);
		}

		return true;
	}

	// helper method to simplify testing whether the method is present
	private boolean isPresent(final Method[] methods)
	{
		return methods[ordinal()] != null;
	}

	// build a new (albeit empty) method array
	public static Method[] noHandlers()
	{
		// One slot per constant, indexed by ordinal. A null slot means no handler is registered.
		return new Method[values().length];
	}

	// build an method array containing all the methods we found
	public static <ER> Method[] getMethods(final Class<ER> reactorClass)
	{
		// start by building a blank slate
		final Method[] methods = EventExecutorServiceHandler.noHandlers();

		// loop through all the reactor's method (public ones only)
		for (final Method m : reactorClass.getMethods())
		{
			// test wether that method matches our different handlers
			// stop at the first match
			for (final EventExecutorServiceHandler handler : values())
			{
				// A method is bound to at most one handler: the first constant, in declaration
				// order, whose annotation it carries.
				if (setHandlerMethod(methods, m, handler, reactorClass))
				{
					break;
				}
			}
		}

		// return all the methods we found
		return methods;
	}

	// helper method to ensure a handler has a method attached
	// returns true if a handler is found and registered
	private static <ER> boolean setHandlerMethod(final Method[] methods, final Method m, final EventExecutorServiceHandler handler, final Class<ER> reactorClass)
	{
		final Class<? extends Annotation> annotation = handler.mHandlerAnnotation;
		final Method method = getHandler(m, annotation, handler.mNumParams);
		if (method == null)
			return false;

		// A second public method with the same annotation raises IllegalStateException instead of
		// replacing the first.
		Preconditions.checkState(methods[handler.ordinal()] == null, MessageFormat.format("{0} already has an exception handler for the annotation {1}.", reactorClass.getName(), annotation.getSimpleName()));

		methods[handler.ordinal()] = method;

		return true;
	}

	// get the method if it is annotated with the correct annotation
	// the numParam is the number of parameter that method MUST take
	private static Method getHandler(final Method m, final Class<? extends Annotation> annotation, final int numParams)
	{
		// the method does not carry this handler's annotation
		if (m.getAnnotation(annotation) == null)
			return null;

		// validate the parameters
		Preconditions.checkState(m.getParameterTypes().length == numParams, MessageFormat.format("{0} must have only {1} paramater(s).", m.getName(), numParams));
		return m;
	}
}
