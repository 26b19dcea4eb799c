/*
 * Action for a state's do-activity: invoke does nothing, and the object only reports the state
 * node it belongs to.
 */
package com.syrobex.tools.lib.statemachine;

/**
 * Wrapper class to invoke state doAction actions.
 */
public class StateAction implements Action 
{

    private final StateNode mState;
    
    StateAction(StateNode state) 
    {
        mState = state;
    }
    
    @Override
    public void invoke(AbstractStateMachine sm) 
    {
        // do nothing
    }

    @Override
    public StateNode getState() 
    {
        return mState;
    }
}
