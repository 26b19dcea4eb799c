package com.syrobex.lib.desktoputilities.actors;

public interface SystemEventBus$Publisher {

    /**
     * Default publisher that forwards every event to the shared system bus.
     */
    SystemEventBus$Publisher DEFAULT = event -> SystemEventBus.DEFAULT_EVENT_BUS.publish(event);

    void publish(Object event);
}
