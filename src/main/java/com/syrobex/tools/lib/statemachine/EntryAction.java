/*
 * Adapts a state node to Action so that invoke runs that node's entry action on the given machine.
 */
package com.syrobex.tools.lib.statemachine;

/**
 * Wrapper class to invoke state entry actions.
 */
public class EntryAction implements Action
{
    private final StateNode mState;

    EntryAction(StateNode state)
    {
        mState = state;
    }

    @Override
    public void invoke(AbstractStateMachine sm)
    {
        mState.enter(sm);
    }

    @Override
    public StateNode getState()
    {
        return mState;
    }
}
