package com.syrobex.tools.lib.statemachine;

/**
 * Interface for event handler results.
 */
public interface EventStatus
{
    /**
     * Returns whether this event status signals a transition for the state
     * machine.
     * 
     * @return True if the status signals a transition.
     */
    boolean isTransition();
}
