package com.syrobex.tools.lib.concurrent.eventbus;

import java.lang.annotation.Annotation;

/**
 * This class is the representation of a subscriber for an EventBus.
 * All declared methods having the event handler annotation will be subscribed.
 * <p>
 * This class is <i>not</i> thread-safe and a sequential call to {@code subscribe()} and {@code unsubscribe()} should be done
 * in the correct order.
 */
public final class EventSubscriber
{
    private final EventBus mEventBus;

    private final Class<?> mEventReactorClass;

    private final EventReceiver mEventReceiver;

    private final Class<? extends Annotation> mEventHandlerAnnotation;

    /**
     * @param eventBus                  the event bus to subscribe and unsubscribe to
     * @param eventReactorClass         the event reactor to be subscribed/unsubscribed
     * @param eventReceiver             the event receiver in charge of calling the event reactor methods
     * @param eventHandlerAnnotation    if a method has such annotation it will be subscribed/unsubscribed
     */
    public EventSubscriber(final EventBus eventBus, final Class<?> eventReactorClass, final EventReceiver eventReceiver,
            final Class<? extends Annotation> eventHandlerAnnotation)
    {
        super();
        mEventBus = eventBus;
        mEventReactorClass = eventReactorClass;
        mEventReceiver = eventReceiver;
        mEventHandlerAnnotation = eventHandlerAnnotation;
    }

    /**
     * Subscribe all declared methods having the event handler annotation
     */
    public void subscribe()
    {
        // A handler without exactly one parameter throws IllegalStateException, possibly after
        // earlier handlers were already subscribed.
        EventBus.subscribeAll(mEventBus, mEventReactorClass, mEventReceiver, mEventHandlerAnnotation);
    }

    /**
     * Unsubscribe all declared methods having the event handler annotation
     */
    public void unsubscribe()
    {
        // Removes the receiver from each handler's event type, even where it was also subscribed
        // to that type by other means.
        EventBus.unsubscribeAll(mEventBus, mEventReactorClass, mEventReceiver, mEventHandlerAnnotation);
    }
}
