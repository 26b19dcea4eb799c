/*
 * Wraps a reflected method so that a transition chain can replay it against a state machine as one
 * of its steps. invoke calls the method on the given machine and rethrows reflection failures as
 * IllegalStateException with the cause attached. getState is refused because the chain reads the
 * resulting state only from its final StateAction, and build always appends that last.
 */
package com.syrobex.tools.lib.statemachine;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * This class wraps a transition method so that it can be invoked as an {@link Action}.
 */
public class TransitionAction implements Action {

    private final Method mTransitionAction;

    TransitionAction(final Method transitionAction) {
        mTransitionAction = transitionAction;
    }

    @Override
    public void invoke(final AbstractStateMachine stateMachine) {
        try {
            // The machine is the receiver and no arguments are passed, so the method must take no
            // parameters.
            mTransitionAction.invoke(stateMachine);
        } catch (final IllegalAccessException ex) {
            throw new IllegalStateException(
                    stateMachine.getName() + "]  transition " + mTransitionAction.getName()
                            + ", this exception is impossible to throw at this point.",
                    ex);
        } catch (final InvocationTargetException ex) {
            // The cause wraps whatever the transition method itself threw.
            throw new IllegalStateException(
                    stateMachine.getName() + "]  transition " + mTransitionAction.getName()
                            + ", this exception is impossible to throw at this point.",
                    ex);
        }
    }

    @Override
    public StateNode getState() {
        throw new IllegalStateException("A TransitionAction does not support State");
    }
}
