/*
 * Pairs an event with the state node that deferred it. AbstractStateMachine compares that node by
 * identity with its current state to decide when the event may be replayed.
 */
package com.syrobex.tools.lib.statemachine;

/**
 * Class used to store an event deferred by a state.
 * The event is dispatched again once the state machine is in
 *  a different state.
 */
public class DeferredEvent
{
    // State which defer the event
    private final StateNode mStateNode;
    // Deferred event
    private final Object mEvent;
    
    /**
     * Constructor used to store a new deferred event.
     * 
     * @param stateNode
     *            State which deferred the event.
     * @param event
     *            Deferred event.
     */
    public DeferredEvent(final StateNode stateNode, final Object event)
    {
        // The node is held by reference, so node identity, not the state's name, decides when the
        // event is replayed.
        mStateNode = stateNode;
        mEvent = event;
    }
    
    /**
     * Get state which deferred the event.
     * 
     * @return StateNode
     */
    public StateNode getStateNode()
    {
        return mStateNode;
    }
    
    /**
     * Get deferred event.
     * 
     * @return Object
     */
    public Object getEvent()
    {
        return mEvent;
    }
    
}
