/*
 * Keeps an ordered list of receivers and fires an event to each in turn. EventSource is a view
 * exposing only add and remove over the same list, so a holder of the source can register
 * receivers but cannot fire events.
 */
package com.syrobex.tools.lib.concurrent.eventbus;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Lists;

import java.util.List;

/**
 * Maintains a collection of event receivers.
 * The EventSource can only add and remove receivers;
 * events are fired through the EventReceivers.
 */
public class EventReceivers
{
    private List<EventReceiver> mEventReceivers;

    public EventReceivers()
    {
        mEventReceivers = Lists.newArrayList();
    }

    public void add(final EventReceiver eventReceiver)
    {
        // The list allows duplicates: adding a receiver twice makes it fire twice, and remove
        // drops only one occurrence.
        mEventReceivers.add(eventReceiver);
    }

    public void remove(final EventReceiver eventReceiver)
    {
        mEventReceivers.remove(eventReceiver);
    }

    public void fireEventReceivers(final Object event)
    {
        // Receivers run in insertion order on the caller's thread; an exception from one stops the
        // loop and propagates, so later receivers are not called.
        mEventReceivers.forEach(receiver -> receiver.receive(event));
    }

    public int size()
    {
        return mEventReceivers.size();
    }

    public EventSource getEventSource()
    {
        return new EventSource(this);
    }

    public static class EventSource
    {
        private final EventReceivers mEventReceivers;

        /**
         * Package-private, so outside code obtains a source only through getEventSource, which
         * returns a new view over the same receivers on each call.
         */
        EventSource(final EventReceivers eventReceivers)
        {
            mEventReceivers = eventReceivers;
        }

        public void add(final EventReceiver eventReceiver)
        {
            mEventReceivers.add(eventReceiver);
        }

        public void remove(final EventReceiver eventReceiver)
        {
            mEventReceivers.remove(eventReceiver);
        }

        @VisibleForTesting
        public int eventReceiversSize()
        {
            return mEventReceivers.size();
        }
    }

}
