/*
 * Pairs a reflected method with a trigger object. invoke calls that method on the given state
 * machine, with the trigger as its only argument.
 */
package com.syrobex.tools.lib.statemachine;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Container class to invoke a "add listener" method of the state machine with
 * a trigger object.
 */
public class Listener
{
    protected final Method mAddListener;
    protected final Object mTrigger;

    Listener(Method method, Object trigger)
    {
        mAddListener = method;
        mTrigger = trigger;
    }

    void invoke(HierarchicalStateMachine sm) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException
    {
        // Reflection failures reach the caller as they are: a target that does not accept the
        // trigger raises IllegalArgumentException, and an exception thrown by the method arrives
        // wrapped in InvocationTargetException.
        mAddListener.invoke(sm, mTrigger);
    }
}
