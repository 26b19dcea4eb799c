/*
 * Unchecked exception for state definitions that do not fit together when a machine is built.
 * Constructors can declare it without forcing callers to catch it. It provides the four usual
 * constructor forms.
 */
package com.syrobex.tools.lib.statemachine;

/**
 * Wrapped exception that is thrown in case a state machine cannot be created
 * because of an inconsistency of the state nodes and state machine definitions.
 */
public class StateMachineBuildingException extends RuntimeException 
{
    private static final long serialVersionUID = -6766103299198318547L;

    public StateMachineBuildingException()
    {}

    public StateMachineBuildingException(String message, Throwable cause) 
    {
        super(message, cause);
    }

    public StateMachineBuildingException(String message) 
    {
        super(message);
    }

    public StateMachineBuildingException(Throwable cause) 
    {
        super(cause);
    }
}
