package com.syrobex.tools.lib.statemachine;

/**
 * Interface for tasks that can be performed on state entry/exit.
 */
public interface Action
{
    /**
     * Invoke the entry/exit action. The implementing class must be able to
     * retrieve the action callback though the given statemachine reference.
     * 
     * @param sm
     *            State machine the action is invoked on.
     */
    void invoke(AbstractStateMachine sm);

    /**
     * Get the state which triggered this action.
     * 
     * @return The state of this action.
     */
    StateNode getState();
}
