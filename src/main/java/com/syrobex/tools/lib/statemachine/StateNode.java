/*
 * Represents one state in the hierarchy and calls the machine's annotated methods on it by
 * reflection. The builder fills in the handlers through the package-private setters. Level,
 * ancestor and path queries tell where a state sits when moving between states. enter and exit run
 * the handlers, and invoke returns an EventStatus saying whether the event was handled, deferred,
 * or must be passed to the parent.
 */
package com.syrobex.tools.lib.statemachine;

import com.google.common.collect.Lists;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

/**
 * One state of a state machine class: its place in the hierarchy and the methods that handle its
 * entry, exit and events.
 */
public class StateNode
{
    private final String mName;
    private final StateNode mParent;
    /**
     * Depth below top, fixed at construction: top is 0, a child of top is 1, and so on.
     */
    private final int mLevel;
    private StateNode mInitState;
    private Method mEntryHandler;
    private Method mExitHandler;
    private final List<Method> mEventHandlers = Lists.newArrayList();
    /**
     * One handler per signal name, looked up by the toString of an Event's signal.
     */
    private final Map<String, Method> mSignalHandlers = new java.util.HashMap<String, Method>();
    private final List<Class<?>> mDeferredEvents = Lists.newArrayList();
    private final List<String> mDeferredSignals = Lists.newArrayList();

    StateNode(String name, StateNode parent)
    {
        mName = name;
        mParent = parent;
        mLevel = (parent == null) ? 0 : parent.getLevel() + 1;
    }

    public String getName()
    {
        return mName;
    }

    public StateNode getParent()
    {
        return mParent;
    }

    /** The depth of the state: 0 for top. */
    public int getLevel()
    {
        return mLevel;
    }

    /** The substate entered right after this one, or null. */
    public StateNode getInitState()
    {
        return mInitState;
    }

    void setInitState(StateNode initState)
    {
        mInitState = initState;
    }

    void setEntryHandler(Method entryHandler)
    {
        mEntryHandler = entryHandler;
    }

    void setExitHandler(Method exitHandler)
    {
        mExitHandler = exitHandler;
    }

    void addEventHandler(Method handler)
    {
        mEventHandlers.add(handler);
    }

    void addSignalHandler(String signal, Method handler)
    {
        mSignalHandlers.put(signal, handler);
    }

    void addDeferredEvent(Class<?> eventClass)
    {
        mDeferredEvents.add(eventClass);
    }

    void addDeferredSignal(String signal)
    {
        mDeferredSignals.add(signal);
    }

    /** This state, or its ancestor, at the level; top below level 0. */
    public StateNode getAncestorAt(int level)
    {
        StateNode node = this;
        // Climbs while deeper than the level. For example, a state at level 3 asked for level 1
        // returns its grandparent; a state already at or above the level returns itself; a level
        // below 0 stops at top, whose parent is null.
        while (node.mParent != null && node.mLevel > level)
        {
            node = node.mParent;
        }
        return node;
    }

    /** This state and its ancestors, innermost first, down to those deeper than the level. */
    public List<StateNode> pathTo(int level)
    {
        List<StateNode> path = Lists.newArrayList();
        // For a state at level 3 and a level of 1, the list is [state, parent], the states at
        // levels 3 and 2; the ancestor at the given level is not included.
        for (StateNode node = this; node != null && node.mLevel > level; node = node.mParent)
        {
            path.add(node);
        }
        return path;
    }

    /**
     * The method to run on a transition from this state to the target. No transition actions are
     * declared through the annotations, so there is none.
     */
    public Method getTransitionAction(String targetStateName)
    {
        return null;
    }

    /** Runs the entry handler; false if the state has none. */
    public boolean enter(AbstractStateMachine sm)
    {
        if (mEntryHandler == null)
        {
            return false;
        }
        call(sm, mEntryHandler);
        return true;
    }

    /** Runs the exit handler; false if the state has none. */
    public boolean exit(AbstractStateMachine sm)
    {
        if (mExitHandler == null)
        {
            return false;
        }
        call(sm, mExitHandler);
        return true;
    }

    /**
     * Hands the event to this state's handler for it: the signal handler for an {@link Event}, else
     * the event handler with the most specific parameter type. An event the state defers is
     * deferred; one it has no handler for goes to the parent, or is dropped at top.
     */
    public EventStatus invoke(AbstractStateMachine sm, Object event)
    {
        Method handler = findHandler(event);
        if (handler != null)
        {
            // A handler that returns null, which includes every void handler, counts as handled.
            EventStatus status = (EventStatus) call(sm, handler, event);
            return (status == null) ? ReturnStatus.HANDLED : status;
        }
        // Deferral is checked only when this state has no handler, so a handler here wins over a
        // deferral.
        if (isDeferred(event))
        {
            return ReturnStatus.DEFER_EVENT;
        }
        // An event that is neither handled nor deferred climbs to the parent, and top, which has
        // no parent, swallows it as handled.
        return (mParent == null) ? ReturnStatus.HANDLED : ReturnStatus.DEFER_TO_PARENT;
    }

    private Method findHandler(Object event)
    {
        // A signal handler matching the Event's signal takes precedence; without one, an Event can
        // still reach a handler through its class.
        if (event instanceof Event)
        {
            Method signalHandler = mSignalHandlers.get(((Event) event).getSignal().toString());
            if (signalHandler != null)
            {
                return signalHandler;
            }
        }
        Method best = null;
        for (Method handler : mEventHandlers)
        {
            Class<?> parameterType = handler.getParameterTypes()[0];
            // Keeps the handler whose parameter type is a subtype of the best so far. For example,
            // with handlers for Object and for Event, an Event goes to the Event handler in either
            // listing order. Among unrelated matching types, the first one listed stays.
            if (parameterType.isInstance(event)
                    && (best == null || best.getParameterTypes()[0].isAssignableFrom(parameterType)))
            {
                best = handler;
            }
        }
        return best;
    }

    private boolean isDeferred(Object event)
    {
        if (event instanceof Event && mDeferredSignals.contains(((Event) event).getSignal().toString()))
        {
            return true;
        }
        for (Class<?> deferred : mDeferredEvents)
        {
            if (deferred.isInstance(event))
            {
                return true;
            }
        }
        return false;
    }

    private Object call(AbstractStateMachine sm, Method method, Object... arguments)
    {
        try
        {
            return method.invoke(sm, arguments);
        }
        catch (IllegalAccessException e)
        {
            throw new IllegalStateException(sm.getName() + "] cannot call " + method.getName(), e);
        }
        catch (InvocationTargetException e)
        {
            // Unchecked exceptions and errors thrown by a handler are rethrown unchanged, so
            // callers see the original; only checked exceptions are wrapped, with the method and
            // state names.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException)
            {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error)
            {
                throw (Error) cause;
            }
            throw new IllegalStateException(sm.getName() + "] " + method.getName() + " failed in state " + mName,
                    cause);
        }
    }

    @Override
    public String toString()
    {
        return mName;
    }
}
