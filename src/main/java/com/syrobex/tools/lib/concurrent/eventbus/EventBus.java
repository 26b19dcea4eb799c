/*
 * Routes published objects to receivers registered for their exact runtime class. Subscriptions
 * live in a concurrent map from event class to a copy-on-write set, so publish reads without
 * locking while the synchronized subscribe and unsubscribe change it. The static helpers find
 * methods carrying a chosen annotation and use each method's single parameter type as the event
 * class. Since the bus is itself a receiver, one bus can be subscribed to another and forward
 * events.
 */
package com.syrobex.tools.lib.concurrent.eventbus;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.syrobex.lib.logging.DebugUtilities;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * EventBus implementation with subscribe and unsubscribe(), and methods that subscribe/unsubscribe
 * all annotated event handler methods of a class
 */
public class EventBus implements EventReceiver
{

    /**
     * Holds only keys with at least one receiver, because unsubscribe drops a key once its set
     * empties; hasSubscribers relies on this.
     */
    private final ConcurrentMap<Class<?>, CopyOnWriteArraySet<EventReceiver>> mSubscribedEvent;

    public EventBus()
    {
        mSubscribedEvent = Maps.newConcurrentMap();
    }

    public boolean hasSubscribers()
    {
        return !mSubscribedEvent.isEmpty();
    }

    /**
     * Synchronized so the get-then-put for a new key cannot race with another subscribe or
     * unsubscribe. Because the set ignores duplicates, subscribing a receiver twice to one type
     * still delivers each event once.
     */
    public synchronized void subscribe(final EventReceiver eventReceiver, final Class<?>... eventTypes)
    {
        for (final Class<?> eventType : eventTypes)
        {
            CopyOnWriteArraySet<EventReceiver> receivers = mSubscribedEvent.get(eventType);
            if (receivers == null)
            {
                receivers = new CopyOnWriteArraySet<>();
                mSubscribedEvent.put(eventType, receivers);
            }
            receivers.add(eventReceiver);
        }
    }

    public synchronized void unsubscribe(final EventReceiver eventReceiver, final Class<?>... eventTypes)
    {
        for (final Class<?> eventType : eventTypes)
        {
            final CopyOnWriteArraySet<EventReceiver> receivers = mSubscribedEvent.get(eventType);
            if (receivers != null)
            {
                receivers.remove(eventReceiver);
                if (receivers.isEmpty())
                {
                    mSubscribedEvent.remove(eventType);
                }
            }
        }
    }

    public void publish(final Object event)
    {
        // Matching uses the exact class only: a receiver subscribed to a supertype or interface
        // does not get subclass events.
        final Class<?> eventType = event.getClass();

        final CopyOnWriteArraySet<EventReceiver> receivers = mSubscribedEvent.get(eventType);
        if (receivers == null)
        {
            return;
        }

        for (final EventReceiver receiver : receivers)
        {
            try
            {
                receiver.receive(event);
            }
            catch (final Throwable ex)
            {
                // A throwing receiver is logged and skipped, so the remaining receivers still get
                // the event.
                DebugUtilities.printException("Error handling event " + event + " by " + receiver, ex);
            }
        }
    }

    public static void subscribeAll(final EventBus eventBus, final Class<?> eventReactorClass, final EventReceiver eventReceiver,
            final Class<? extends Annotation> eventHandlerAnnotation)
    {
        // getDeclaredMethods covers only methods declared in this class, not inherited ones, and
        // includes private ones.
        for (final Method method : eventReactorClass.getDeclaredMethods())
        {
            if (method.getAnnotation(eventHandlerAnnotation) != null)
            {
                eventBus.subscribe(eventReceiver, getHandlerEventType(method));
            }
        }
    }

    public static void unsubscribeAll(final EventBus eventBus, final Class<?> eventReactorClass, final EventReceiver eventReceiver,
            final Class<? extends Annotation> eventHandlerAnnotation)
    {
        for (final Method method : eventReactorClass.getDeclaredMethods())
        {
            if (method.getAnnotation(eventHandlerAnnotation) != null)
            {
                eventBus.unsubscribe(eventReceiver, getHandlerEventType(method));
            }
        }
    }

    private static Class<?> getHandlerEventType(final Method method)
    {
        final Class<?>[] parameterTypes = method.getParameterTypes();
        // An annotated method without exactly one parameter fails with IllegalStateException,
        // possibly after earlier methods were already subscribed.
        Preconditions.checkState(parameterTypes.length == 1, method.getName() + " must have only one Event paramater.");
        return parameterTypes[0];
    }

    /**
     * Lets this bus be registered as a receiver on another bus, republishing what it receives.
     */
    @Override
    public void receive(final Object event)
    {
        publish(event);
    }
}
