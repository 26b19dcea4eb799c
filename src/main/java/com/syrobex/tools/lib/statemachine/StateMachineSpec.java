/*
 * Holds the state nodes of one machine class, built by StateMachineSpecBuilder, and runs
 * transitions between them. transitionTo looks up the target by name, then finds a TransitionChain
 * cached under the current state, the target and the external flag. A new chain is built and
 * executed on first use, and a cached one is replayed. The cache is a concurrent map in a spec
 * that the builder shares among all machines of a class, so several threads may ask for the same
 * transition at once.
 */
package com.syrobex.tools.lib.statemachine;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The states of one state machine class, and the transitions between them, each worked out the
 * first time it is taken and replayed after.
 */
public class StateMachineSpec
{
    private final Map<String, StateNode> mStates;
    private final StateNode mTopState;
    private final StateNode mInitialState;
    /**
     * Keyed by the list [current state, target state, isExternal]; lists compare by their
     * elements, so equal triples find the same chain.
     */
    private final Map<List<Object>, TransitionChain> mTransitions = new ConcurrentHashMap<List<Object>, TransitionChain>();

    StateMachineSpec(Map<String, StateNode> states, StateNode topState, StateNode initialState)
    {
        mStates = states;
        mTopState = topState;
        mInitialState = initialState;
    }

    /**
     * @throws IllegalArgumentException for a name that is no state of the machine
     */
    public StateNode getState(String name)
    {
        StateNode state = mStates.get(name);
        if (state == null)
        {
            throw new IllegalArgumentException("Unknown state: " + name);
        }
        return state;
    }

    public StateNode getTopState()
    {
        return mTopState;
    }

    /** The pseudo-state whose entry starts the machine. */
    public StateNode getInitialState()
    {
        return mInitialState;
    }

    /**
     * Leaves the current state for the named one, running the exit and entry handlers on the way,
     * and returns the state the machine is then in.
     *
     * @param currentState the state the machine is in
     * @param handlerState the state whose handler asked for the transition
     */
    public StateNode transitionTo(AbstractStateMachine sm, StateNode currentState, StateNode handlerState,
            String targetStateName, boolean isExternal)
    {
        StateNode targetState = getState(targetStateName);
        // The chain exits states from the current one up to the given stop state or the common
        // ancestor with the target, whichever it meets first. Every state the machine leaves must be
        // exited, also the handler state and those between it and the common ancestor, so the top
        // state is given as the stop and the common ancestor decides; the chain then does not depend
        // on the handler state.
        List<Object> key = Arrays.<Object>asList(currentState, targetState, isExternal);
        TransitionChain chain = mTransitions.get(key);
        if (chain == null)
        {
            TransitionChain newChain = new TransitionChain();
            // putIfAbsent lets only one thread install its new chain; a thread that loses the race
            // gets the winner's chain back and carries on below with it.
            chain = mTransitions.putIfAbsent(key, newChain);
            if (chain == null)
            {
                return newChain.buildAndExecute(sm, mTopState, targetState, currentState, isExternal);
            }
        }
        // A chain that canExecute reports as not replayable is built and executed again, with the
        // same arguments as on first use.
        if (!chain.canExecute())
        {
            return chain.buildAndExecute(sm, mTopState, targetState, currentState, isExternal);
        }
        return chain.execute(sm);
    }
}
