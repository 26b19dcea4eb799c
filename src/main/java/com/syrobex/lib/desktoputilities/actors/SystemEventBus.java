/*
 * Exposes MainActors' process-wide event bus behind small Publisher and Subscriber interfaces, so
 * callers can publish, subscribe and unsubscribe without holding the bus. The DEFAULT
 * implementations forward each call unchanged to DEFAULT_EVENT_BUS. Reading that constant
 * initializes MainActors' static fields, including its executor thread and default recorder.
 */
package com.syrobex.lib.desktoputilities.actors;

import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.tools.lib.concurrent.eventbus.EventReceiver;

public interface SystemEventBus {

    EventBus DEFAULT_EVENT_BUS = MainActors.getSystemEventBus();

    public interface Publisher {

        Publisher DEFAULT = event -> SystemEventBus.DEFAULT_EVENT_BUS.publish(event);

        void publish(Object event);
    }

    public interface Subscriber {

        Subscriber DEFAULT = new SubscriberImpl();

        void subscribe(EventReceiver eventReceiver, Class<?>... eventClasses);

        void unsubscribe(EventReceiver eventReceiver, Class<?>... eventClasses);
    }

    final class SubscriberImpl implements Subscriber {
        @Override
        public void subscribe(EventReceiver eventReceiver, Class<?>... eventClasses) {
            SystemEventBus.DEFAULT_EVENT_BUS.subscribe(eventReceiver, eventClasses);
        }

        @Override
        public void unsubscribe(EventReceiver eventReceiver, Class<?>... eventClasses) {
            SystemEventBus.DEFAULT_EVENT_BUS.unsubscribe(eventReceiver, eventClasses);
        }
    }
}
