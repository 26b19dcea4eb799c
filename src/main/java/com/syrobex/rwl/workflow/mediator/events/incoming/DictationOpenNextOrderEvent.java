/*
 * Carries no data; the private constructor leaves NEXT_ORDER_EVENT as the only instance.
 */
package com.syrobex.rwl.workflow.mediator.events.incoming;

public class DictationOpenNextOrderEvent {

    public static final DictationOpenNextOrderEvent NEXT_ORDER_EVENT = new DictationOpenNextOrderEvent();

    private DictationOpenNextOrderEvent() {
        // Singleton
    }
}
