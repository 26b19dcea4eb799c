package com.syrobex.lib.desktoputilities.actors;

import com.syrobex.tools.lib.concurrent.eventbus.EventBus;

public interface SystemEventBus {

    /**
     * Same instance as MainActors.getSystemEventBus(); reading it loads MainActors.
     */
    EventBus DEFAULT_EVENT_BUS = MainActors.getSystemEventBus();
}
