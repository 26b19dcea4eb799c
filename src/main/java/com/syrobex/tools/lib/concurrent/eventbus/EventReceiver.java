package com.syrobex.tools.lib.concurrent.eventbus;

/**
 * Interface that should be used to receive events fired by an event source
 */
public interface EventReceiver
{
    /**
     * Called with each published event of a type this receiver is subscribed to.
     */
    void receive(Object event);
}
