package com.syrobex.lib.desktoputilities.actors;

import com.syrobex.tools.lib.concurrent.eventbus.EventReceiver;

public interface SystemEventBus$Subscriber {

    /**
     * Shared default bound to the system bus; it holds no state, so one instance serves all
     * callers.
     */
    SystemEventBus$Subscriber DEFAULT = new SystemEventBus$Subscriber$1();

    void subscribe(EventReceiver eventReceiver, Class<?>... eventClasses);

    void unsubscribe(EventReceiver eventReceiver, Class<?>... eventClasses);
}
