/*
 * Contract of a hierarchical state machine. Callers can ask for its name, its current state,
 * whether it has started and whether it is inside a given state or one of that state's
 * descendants. init must run exactly once before events arrive through dispatch or either signal
 * method. Event handlers choose transitions, and each state's handlers are called in turn. init
 * declares StateMachineBuildingException, which is unchecked, so callers are not forced to catch
 * it.
 */
package com.syrobex.tools.lib.statemachine;

public interface HierarchicalStateMachine
{
    /** Name of the state machine. */
    String getName();

    /**
     * Current state of the state-machine. May change between dispatch calls.
     * Useful for logging and reporting.
     * 
     * @return Name of the state-machine's current state.
     */
    String getStateName();

    /**
     * @return True if the state machine has been started/initialized.
     */
    boolean isStarted();

    /**
     * Method to determine if the state machine is currently in a specified
     * state or one of its descendants.
     * 
     * @param stateName
     *            Name of the state to check.
     * @return True if the state machine is in the given state.
     */
    boolean isInState(String stateName);

    /**
     * Initialize the state machine, ensuring the it will execute the entire
     * sequence of entry actions from the top state to the initial composite
     * inner state.
     */
    void init() throws StateMachineBuildingException;

    /**
     * Dispatch the given event object into the state machine. This method
     * ensures that the correct state's event handlers are called.
     * 
     * The externalTransitionTo and transitionTo methods should be called from
     * the event handlers invoked by this method.
     * 
     * @param event
     *            Event object to dispatch into the state-machine.
     */
    void dispatch(Object event);

    /**
     * Method to signal an event to the state machine using a name. The name of
     * the signaled event should match the name of a {@link Signal}.
     */
    void signal(String name);

    /**
     * Method to signal an event to the state machine using a {@link Signal}.
     * 
     * @param e
     *            Signal identifying the event.
     */
    void signal(final Signal e);
}
