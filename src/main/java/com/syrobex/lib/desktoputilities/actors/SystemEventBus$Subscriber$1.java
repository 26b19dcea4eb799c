package com.syrobex.lib.desktoputilities.actors;

import com.syrobex.tools.lib.concurrent.eventbus.EventReceiver;

/**
 * Default subscriber. Both calls forward to the shared system bus unchanged, event class list
 * included.
 */
final class SystemEventBus$Subscriber$1 implements SystemEventBus$Subscriber {
    @Override
    public void subscribe(EventReceiver eventReceiver, Class<?>... eventClasses) {
        SystemEventBus.DEFAULT_EVENT_BUS.subscribe(eventReceiver, eventClasses);
    }

    @Override
    public void unsubscribe(EventReceiver eventReceiver, Class<?>... eventClasses) {
        SystemEventBus.DEFAULT_EVENT_BUS.unsubscribe(eventReceiver, eventClasses);
    }
}
