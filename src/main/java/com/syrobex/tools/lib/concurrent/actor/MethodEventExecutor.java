/*
 * Delivers events to a reactor object by calling its annotated handler methods. setEventReactor
 * must run before execute. It binds the reactor and fetches, or builds and caches, the
 * EventHandlerInvoker for the reactor's class, which execute then calls with the stored name. The
 * invoker cache is static and keyed only by class, so executors serving the same reactor class
 * share one invoker built with the annotation and recorder of the first executor to see it.
 */
package com.syrobex.tools.lib.concurrent.actor;

import com.google.common.collect.Maps;
import com.syrobex.common.eventrecording.lib.EventRecorder;
import com.syrobex.tools.lib.concurrent.eventbus.EventHandler;

import java.lang.annotation.Annotation;
import java.util.concurrent.ConcurrentMap;

public class MethodEventExecutor<ER> implements EventExecutor<ER>
{
	private final Class<? extends Annotation> mEventHandlerAnnotation;
	private final EventRecorder mEventRecorder;
	/**
	 * Passed to the invoker, which uses it only in the recorded entry.
	 */
	private String mEventReactorName;
	private ER mEventReactor;
	private EventHandlerInvoker mEventHandlerInvoker;

	private static final ConcurrentMap<Class<?>, EventHandlerInvoker> mEventHandlerInvokers = Maps.newConcurrentMap();

	public MethodEventExecutor(final Class<? extends Annotation> handlerAnnotation, final EventRecorder eventRecorder)
	{
		mEventHandlerAnnotation = handlerAnnotation;
		mEventRecorder = eventRecorder;
	}

	public MethodEventExecutor(final EventRecorder eventRecorder)
	{
		this(EventHandler.class, eventRecorder);
	}

	/* (non-Javadoc)
	 * @see com.syrobex.tools.lib.concurrent.actor.EventExecutor#getEventHandlerAnnotation()
	 */
	@Override
	public Class<? extends Annotation> getEventHandlerAnnotation()
	{
		return mEventHandlerAnnotation;
	}

	/* (non-Javadoc)
	 * @see com.syrobex.tools.lib.concurrent.actor.EventExecutor#setEventReactor(java.lang.String, ER)
	 */
	@Override
	public void setEventReactor(final String eventReactorName, final ER eventReactor)
	{
		mEventReactorName = eventReactorName;
		mEventReactor = eventReactor;
		setEventHandlerInvoker();
	}

	/* (non-Javadoc)
	 * @see com.syrobex.tools.lib.concurrent.actor.EventExecutor#execute(java.lang.Object)
	 */
	@Override
	public void execute(final Object event)
	{
		// Throws NullPointerException if setEventReactor has not been called yet, since the
		// invoker is still null.
		mEventHandlerInvoker.execute(mEventReactorName, mEventReactor, event);
	}

	/* (non-Javadoc)
	 * @see com.syrobex.tools.lib.concurrent.actor.EventExecutor#getEventReactor()
	 */
	@Override
	public ER getEventReactor()
	{
		return mEventReactor;
	}

	private void setEventHandlerInvoker()
	{
		// Keyed by the runtime class, so reactors of different subclasses get separate invokers
		// even when they share a base type.
		Class<?> clazz = mEventReactor.getClass();
		if (!mEventHandlerInvokers.containsKey(clazz))
		{
			mEventHandlerInvokers.put(clazz, new EventHandlerInvoker(clazz, mEventHandlerAnnotation, mEventRecorder));
		}
		mEventHandlerInvoker = mEventHandlerInvokers.get(clazz);
	}
}
