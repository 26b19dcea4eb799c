/*
 * Checked counterpart for state machine failures, which callers must catch or declare. It provides
 * the four usual constructor forms.
 */
package com.syrobex.tools.lib.statemachine;

public class StateMachineException extends Exception
{
    private static final long serialVersionUID = 2780944246305607246L;

    public StateMachineException()
    {}

    public StateMachineException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public StateMachineException(String message)
    {
        super(message);
    }

    public StateMachineException(Throwable cause)
    {
        super(cause);
    }
}
