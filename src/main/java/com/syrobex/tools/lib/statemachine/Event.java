/*
 * Wraps the Signal that identifies a dispatched event. onSignal matches signals by their numeric
 * value rather than by object identity.
 */
package com.syrobex.tools.lib.statemachine;

/**
 * Container class that represents a statemachine event.
 */
public class Event 
{
    private final Signal mSignal;
    
    /**
     * Define a new event identified by a {@link Signal}.
     * 
     * @param signal
     *            Signal identifying the event.
     */
    public Event(final Signal signal)
    {
        mSignal = signal;
    }
    
    /**
     * Define a new event identified by a name.
     * 
     * @param signalName
     *            Name of the signal identifying the event.
     */
    public Event(final String signalName)
    {
        // Names not seen before are registered as new signals, so a misspelled name silently
        // creates a distinct signal.
        mSignal = Signal.get(signalName);
    }

    public Signal getSignal()
    {
        return mSignal;
    }
    
    public boolean onSignal(Signal onSignal)
    {
        return mSignal.getValue() == onSignal.getValue();
    }
}
