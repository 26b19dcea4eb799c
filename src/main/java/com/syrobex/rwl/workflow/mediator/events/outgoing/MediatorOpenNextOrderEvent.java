/*
 * Stateless marker event with one shared instance; the private constructor prevents any other
 * instance.
 */
package com.syrobex.rwl.workflow.mediator.events.outgoing;

public class MediatorOpenNextOrderEvent {

    public static final MediatorOpenNextOrderEvent MEDIATOR_NEXT_ORDER_EVENT = new MediatorOpenNextOrderEvent();

    private MediatorOpenNextOrderEvent() {
    }
}
