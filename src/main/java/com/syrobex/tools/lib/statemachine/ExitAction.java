/*
 * Adapts a state node to Action so that invoke runs that node's exit action on the given machine.
 */
package com.syrobex.tools.lib.statemachine;

/**
 * Wrapper class to invoke state exit actions.
 */
public class ExitAction implements Action
{
    private final StateNode mState;

    ExitAction(StateNode state)
    {
        mState = state;
    }

    @Override
    public void invoke(AbstractStateMachine sm)
    {
        mState.exit(sm);
    }

    @Override
    public StateNode getState()
    {
        return mState;
    }
}
