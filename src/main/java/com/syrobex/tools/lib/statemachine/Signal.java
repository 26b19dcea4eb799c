/*
 * Interns named signals in one global concurrent map and gives each a unique int from a global
 * counter. Event compares signals by that number. get looks a name up and creates the signal on
 * first use.
 */
package com.syrobex.tools.lib.statemachine;

import com.google.common.collect.Maps;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class Signal
{
    private static final AtomicInteger NEXT_SIGNAL_VALUE = new AtomicInteger(0);
    private static final Map<String, Signal> SIGNALS = Maps.newConcurrentMap();
    
    private final int mValue;
    private final String mName;
    
    public Signal(final String name)
    {
        mName = name;
        // Numbers follow creation order across the whole process, starting at 0.
        mValue = NEXT_SIGNAL_VALUE.getAndIncrement();
        
        // This must be the only constructor call for this signal!
        assert SIGNALS.get(mName) == null;
        // The assert runs only when assertions are enabled. Otherwise a second construction with
        // the same name replaces the map entry, and get returns the newer instance from then on.
        SIGNALS.put(mName, this);
    }
    
    public static Signal get(final String name)
    {
         Signal signal = SIGNALS.get(name);
         if (signal == null)
         {
             signal = new Signal(name);    
         }
         
        return signal;
    }
    
    public int getValue()
    {
        return mValue;
    }
    
    @Override
    public String toString()
    {
        return mName;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = (prime * result) + ((mName == null) ? 0 : mName.hashCode());
        // Mixes the name and the number, matching the fields that equals compares.
        result = (prime * result) + mValue;
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj) 
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        Signal other = (Signal)obj;
        if (mName == null)
        {
            if (other.mName != null)
            {
                return false;
            }
        }
        else if (!mName.equals(other.mName))
        {
            return false;
        }
        // Two signals are equal only if both the name and the number match, so separately
        // constructed signals with the same name differ.
        if (mValue != other.mValue)
        {
            return false;
        }
        return true;
    }
}
