/*
 * Standard results for a state handler: pass the event to the parent, consume it, or defer it
 * until the state changes.
 */
package com.syrobex.tools.lib.statemachine;

/**
 * Standard return status values for state machine event handling.
 * 
 * @see StateNode
 */
public enum ReturnStatus implements EventStatus
{

    /**
     * Indicates that an event must be deferred to the parent state.
     */
    DEFER_TO_PARENT,

    /**
     * Indicates to the state machine that the event has been handled.
     */
    HANDLED,

    /**
     * Indicates to the state machine that the event needs to be place in the deferred queue.
     */
    DEFER_EVENT;

    /**
     * Standard return statuses never cause a transition.
     */
    @Override
    public boolean isTransition()
    {
        // Because of this, a handler that wants a transition must return some other EventStatus.
        return false;
    }
}
