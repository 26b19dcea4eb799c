/*
 * Routes each event to the reactor method that handles its class. The constructor scans the
 * reactor class once for the annotation and stores one method per parameter class. execute then
 * looks the event up by its runtime class, records an info entry tagged DEBUG, and invokes the
 * method reflectively. Events with no matching handler are ignored without any error.
 */
package com.syrobex.tools.lib.concurrent.actor;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.syrobex.common.eventrecording.lib.EmitterArgument;
import com.syrobex.common.eventrecording.lib.EventRecorder;
import com.syrobex.common.eventrecording.lib.EventTag;
import com.syrobex.common.eventrecording.lib.NamedValue;
import com.syrobex.lib.logging.DebugEventRecorder.PrintType;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.concurrent.ConcurrentMap;

class EventHandlerInvoker
{
	/**
	 * Keyed by each handler's single parameter type; filled once in the constructor and only read
	 * afterwards.
	 */
	private final ConcurrentMap<Class<?>, Method> mEventHandlers;
	private final EventRecorder mEventRecorder;

	public EventHandlerInvoker(final Class<?> eventReactorClass, final Class<? extends Annotation> handlerAnnotation, final EventRecorder eventRecorder)
	{
		mEventHandlers = getEventHandlers(eventReactorClass, handlerAnnotation);
		mEventRecorder = eventRecorder;
	}

	public void execute(final String name, final Object eventReactor, final Object event)
	{
		try
		{
			// The lookup uses the exact class, so an event whose class is a subclass of a
			// handler's parameter type finds no method and is dropped.
			Method method = mEventHandlers.get(event.getClass());
			if (method != null)
			{
				NamedValue nameArg = mEventRecorder.newArgument("name", name);
				NamedValue methodArg = mEventRecorder.newArgument("method", method.getName());
				NamedValue eventArg = mEventRecorder.newArgument("eventType", event.getClass().getSimpleName());
				mEventRecorder.tag(new EventTag[] { PrintType.DEBUG }).info(
						"5e955c41-89a2-4b13-a127-f956cf5a11ab",
						"[{1}] <-- {3}, {2}",
						new EmitterArgument[] { nameArg, methodArg, eventArg });
				method.invoke(eventReactor, event);
			}
		}
		catch (Exception e)
		{
			// Any failure, including an exception thrown by the handler itself and wrapped by
			// reflection, reaches the caller as an unchecked RuntimeException.
			throw new RuntimeException(e);
		}
	}

	@VisibleForTesting
	static ConcurrentMap<Class<?>, Method> getEventHandlers(final Class<?> eventReactorClass, final Class<? extends Annotation> handlerAnnotation)
	{
		ConcurrentMap<Class<?>, Method> result = Maps.newConcurrentMap();
		// getMethods returns public methods only, inherited ones included, so non-public annotated
		// methods are never registered.
		for (Method m : eventReactorClass.getMethods())
		{
			if (m.getAnnotation(handlerAnnotation) != null)
			{
				Class<?>[] params = m.getParameterTypes();
				Preconditions.checkState(params.length == 1,
						MessageFormat.format("{0} must have only one Event paramater.", m.getName()));
				Class<?> eventClazz = params[0];
				// A second annotated method for the same event class fails the scan with
				// IllegalStateException rather than replacing the first.
				Preconditions.checkState(!result.containsKey(eventClazz),
						MessageFormat.format("{0} already has an annotated event handler for the event {1}.", eventReactorClass.getName(), eventClazz.getName()));
				result.put(eventClazz, m);
			}
		}
		if (result.isEmpty())
		{
			MessageFormat.format("{0} must have at least one method annotated with {1}.", eventReactorClass.getName(), handlerAnnotation.getSimpleName());
		}
		return result;
	}
}
