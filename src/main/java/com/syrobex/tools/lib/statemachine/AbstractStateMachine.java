/*
 * Runs a hierarchical state machine whose state nodes come from a spec built for this object. init
 * enters the starting states, then dispatch processes events one at a time to completion. Nested
 * dispatch calls only queue their events. Handlers that return DEFER_TO_PARENT pass the event up
 * the parent chain, and deferred events wait until the current state changes. Handlers and actions
 * report requests through one shared TransitionStatus, which the loops read and clear after each
 * step. Apart from mStarted, nothing here is synchronized.
 */
package com.syrobex.tools.lib.statemachine;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.syrobex.common.eventrecording.lib.EventRecorder;
import com.syrobex.common.eventrecording.lib.InfoGranularity;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AbstractStateMachine implements HierarchicalStateMachine
{
    /**
     * Atomic so that exactly one init call can succeed.
     */
    private final AtomicBoolean mStarted = new AtomicBoolean(false);

    private final EventRecorder mRecorder;
    private final String mName;
    private final StateMachineSpec mStateMachineSpec;

    /**
     * A single instance reused for every step. It carries the target name, the external flag and
     * the pending init node from handlers or entry actions back to the loops, and it must be
     * cleared after each use.
     */
    private final TransitionStatus mTransitionStatus = new TransitionStatus();

    /**
     * Events paired with the leaf state that deferred them, kept in deferral order.
     */
    private final List<DeferredEvent> mDeferredEvents = Lists.newArrayList();
    /**
     * FIFO queue that every dispatched event passes through, including the ones that start a
     * dispatch.
     */
    private final List<Object> mReenteringEvents = Lists.newArrayList();
    /**
     * True while init or a dispatch loop runs. While it is set, dispatch only queues.
     */
    private boolean mReentryGuard;

    // Not final, because we perform entry actions every time a transition is
    // made. This allows easy re-entry of the state machine.
    private volatile StateNode mState;
    /**
     * The state whose handler accepted the current event, which may be an ancestor of mState.
     * spec.transitionTo receives it as the transition source.
     */
    private StateNode mTransitionSource;

    /**
     * Used to override getStateName while entering the substates of an init
     * request. During this time getStateName would return the previous state,
     * while the name to return should be the state we are entering. Therefore
     * the name of the state being entered is stored in this field.
     */
    private String mEntryStateName = null;

    public AbstractStateMachine(String name, final EventRecorder recorder) throws StateMachineBuildingException
    {
        mRecorder = recorder;
        mName = name;
        // Runs during the base constructor, so fields of the subclass are still unset while the
        // spec is built from this object.
        mStateMachineSpec = StateMachineSpecBuilder.get(this, mRecorder);
        mReentryGuard = false;
    }

    @Override
    public final String getName()
    {
        return mName;
    }

    @Override
    public final boolean isStarted()
    {
        return mStarted.get();
    }

    /**
     * Returns whether the state machine is in the given state OR in one of the
     * state's descendants.
     * 
     * @param stateName
     *            Name of the state to check.
     * @return True if the current state is the given state or one of its
     *         descendants.
     */
    @Override
    public final boolean isInState(String stateName)
    {
        // Walks from the current state up through its parents, comparing nodes by identity. With
        // current state A1 under A, isInState("A") matches after one step. It needs init first,
        // because mState is null until then.
        StateNode currentState = mState;
        StateNode target = mStateMachineSpec.getState(stateName);

        while (currentState != target)
        {
            currentState = currentState.getParent();
            if (currentState == null)
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns the name of the state the state machine is currently in. This is
     * used externally to understand the state-machine in debugging / logging.
     * While the entry actions of initialized substates run, the name of the
     * state being entered is returned.
     * 
     * @return The name of the current state.
     */
    @Override
    public final String getStateName()
    {
        // Set only while initToSubstate enters states. During that time mState still points at the
        // previous state.
        if (mEntryStateName != null)
        {
            return mEntryStateName;
        }

        return mState.getName();
    }

    /**
     * Passing null restores reporting of the real current state name.
     */
    void setEntryStateName(String entryStateName)
    {
        mEntryStateName = entryStateName;
    }

    /**
     * Initializes the state machine. Must be called once before events can be
     * dispatched.
     */
    @Override
    public final void init()
    {
        // A second call throws, and only one of two concurrent calls can win.
        if (!mStarted.compareAndSet(false, true))
        {
            String message = getName() + "] Can only init once into a state-machine";
            throw new IllegalStateException(message);
        }

        // mState starts at the top state while entry begins at the spec's initial state.
        mTransitionSource = mStateMachineSpec.getInitialState();
        mState = mStateMachineSpec.getTopState();

        // We must guard access to the transition status and other structures
        // during this method's run
        // to ensure all actions due are performed before the state machine can
        // return.
        mReentryGuard = true;

        StateNode nextState = mTransitionSource;
        // Perform entry actions and initToRequests till we can no more...
        while (nextState != null)
        {
            // The target name is preset to the current state's name before each entry. Transition
            // requests made by entry actions here are never acted on, because the loop only reads
            // the init node and then clears the status.
            mTransitionStatus.setTargetStateName(mState.getName());

            // Invoke the entry action.
            nextState.enter(this);

            // Follow the state's declared initial substate, if any
            nextState = nextState.getInitState();

            // Without a declared initial substate, use an initTo request made
            // during entry, which may result in null next state
            if (nextState == null)
            {
                // A declared initial substate takes priority, and any initToState request made
                // during entry is then discarded by the clear below.
                nextState = mTransitionStatus.getInitStateNode();
            }

            if (nextState != null)
            {
                // Logs each init step at minutia granularity, with the machine and state names.
                mRecorder.tag(InfoGranularity.minutia).info("d0c9373c-375a-44b9-9264-ef0fcc69bc2b",
                                                            "{1}] initTo {2}",
                                                            mRecorder.newArgument("name", mName),
                                                            mRecorder.newArgument("state", nextState.getName()));
                mState = nextState;
            }
            // Clear the init request status
            mTransitionStatus.clear();
        }

        mReentryGuard = false;
        // Events dispatched by entry actions during init were only queued. One dispatch call
        // starts a loop that keeps pulling them from the queue.
        if (!mReenteringEvents.isEmpty())
        {
            // This removal must succeed, we checked a not-empty list in this
            // thread.
            // We are only here to flush the events queued during the initial
            // transition.
            dispatch(mReenteringEvents.remove(0));
        }
    }

    /**
     * Signals the state machine with the given event.
     * 
     * @param signalName
     *            How the event should be identified internally.
     */
    @Override
    public void signal(String signalName)
    {
        // Signal.get creates and registers the signal on first use, so any name is accepted.
        Event e = new Event(signalName);

        dispatch(e);
    }

    /**
     * Signals the state machine with the given event.
     * 
     * @param signal
     *            Signal identifying the event.
     */
    @Override
    public void signal(Signal signal)
    {
        Event e = new Event(signal);

        dispatch(e);
    }

    /**
     * External state machine event dispatcher. All incoming external events
     * should be dispatched through this method, with an object representing the
     * event.
     * 
     * @param event
     *            Object representing the event.
     */
    @Override
    public final void dispatch(Object event)
    {      
        // Throws IllegalStateException until init has run.
        Preconditions.checkState(mStarted.get(), getName() + " has not been initialized!");

        // Add event to the re-entering queue
        mReenteringEvents.add(event);

        // If a dispatch is already running, it will pick up the queued event.
        if (mReentryGuard)
        {
            // Nested calls from handlers or actions return here. The running loop takes their
            // events after the current one completes, so each event runs to completion before the
            // next begins.
            return;
        }

        mReentryGuard = true;

        // The mReenteringEvents queue may have earlier events, and because this
        // transition was loosely related to
        // another transition performed earlier we need to keep order for
        // dispatched events.
        Object eventToDispatch = mReenteringEvents.remove(0);
        // The finally block resets the guard even if a handler throws, so later dispatches are not
        // silently swallowed. Events still queued wait for the next dispatch call.
        try
        {
            while (eventToDispatch != null)
            {
                // Mechanism to find the state in which the event was handled
                // Why do we need that: the handling state could have called
                // transitionTo()/externalTo()
                // If we are in a state transition, we want to ensure this new
                // state existed during our invoke()
                // We can not just look for a change as the same state could be
                // re-entered.
                // mTransitionsource should not have any other usage other than
                // knowing where we are
                // when we call transition and finding the right source state
                // node.
                mTransitionSource = mState;

                // The event is offered to the current leaf state first.
                EventStatus eventStatus = mTransitionSource.invoke(this, eventToDispatch);

                // Each DEFER_TO_PARENT moves the source up one level. The top state must never
                // return it, since its parent is null.
                while (ReturnStatus.DEFER_TO_PARENT == eventStatus)
                {
                    // Find a state where we are not deferring
                    mTransitionSource = mTransitionSource.getParent();
                    eventStatus = mTransitionSource.invoke(this, eventToDispatch);
                }

                // ReturnStatus values never report a transition, so this branch needs another
                // EventStatus implementation from the handler.
                if (eventStatus.isTransition())
                {
                    // Perform exit/entry actions
                    transitionFromCurrentState();
                }
                // Defer the event. Any event from the same state should be
                // deferred
                else if (ReturnStatus.DEFER_EVENT == eventStatus)
                {
                    // The deferral is tied to mState, the current leaf, not the ancestor that
                    // returned DEFER_EVENT. It replays only after mState has changed. A HANDLED
                    // result needs no action.
                    mDeferredEvents.add(new DeferredEvent(mState, eventToDispatch));
                }

                // Ensure we release and loop the eventToDispatch variable
                eventToDispatch = null;

                // Find next event, first check if an action has been deferred
                // by our current state
                eventToDispatch = getNextDeferredEventFromDifferentState();

                // If no deferred event, get the next one from the re-entering
                // queue
                if (eventToDispatch == null)
                {
                    // Queued events run only when no deferred event is eligible, so events
                    // deferred before a transition replay ahead of newer ones.
                    eventToDispatch = getNextReenteringEvent();
                }
            }
        }
        finally
        {
            mReentryGuard = false;
        }
    }

    /**
     * spec.transitionTo runs the exit and entry actions and returns the new current state.
     * initToSubstate must come after it, because the target's entry action may record an
     * initToState request, and clearing the status first would lose that request.
     */
    private void transitionFromCurrentState()
    {
        // Perform exit/entry actions and determine if we are in re-entry
        // This also re-initializes the statemachine traversal metadata for the
        // current state change
        mState = mStateMachineSpec.transitionTo(this,
                                                                     mState,
                                                                     mTransitionSource,
                                                                     mTransitionStatus.getTargetStateName(),
                                                                     mTransitionStatus.isExternal());

        // Take care of initialization of substates after the exit/entry
        // actions of the transition...
        initToSubstate();

        // Clear transition traversal metadata
        mTransitionStatus.clear();
    }

    /**
     * Returns the oldest deferred event whose state differs from the current one, removing it from
     * the list, or null if there is none. Example: with [(A,e1),(B,e2)] and current state B, it
     * returns e1 and leaves (B,e2) in place.
     */
    private Object getNextDeferredEventFromDifferentState()
    {
        Object nextEvent = null;
        Iterator<DeferredEvent> deferredEventsIterator = mDeferredEvents.iterator();
        // Find the first event that was deferred by a state other than the
        // current one
        while (deferredEventsIterator.hasNext())
        {
            DeferredEvent nextDeferredEvent = deferredEventsIterator.next();
            if (mState != nextDeferredEvent.getStateNode())
            {
                nextEvent = nextDeferredEvent.getEvent();
                deferredEventsIterator.remove();
                break;
            }
        }
        return nextEvent;
    }

    private Object getNextReenteringEvent()
    {
        if (mReenteringEvents.isEmpty())
        {
            // An empty queue ends the dispatch loop.
            return null;
        }

        // List is not empty, so this remove returns an element
        return mReenteringEvents.remove(0);
    }

    /**
     * Called in the action entry/exit context to signal a transition to a new
     * state will occur after the exit actions of the source and entry action of
     * the target.
     * 
     * @param newState
     *            Name of the target state.
     */
    protected final TransitionStatus transitionTo(String newState)
    {
        // The handler can return the shared status directly. If it is called twice in one step,
        // the last target wins.
        mTransitionStatus.setIsExternal(false);
        mTransitionStatus.setTargetStateName(newState);
        return mTransitionStatus;
    }

    /**
     * Same as transitionTo but marks the transition external. spec.transitionTo receives that
     * flag.
     */
    protected final TransitionStatus externalTransitionTo(String newState)
    {
        mTransitionStatus.setIsExternal(true);
        mTransitionStatus.setTargetStateName(newState);
        return mTransitionStatus;
    }

    /**
     * Initialize a substate when the current transition completes. This allows
     * us to enter multiple levels of hierarchy in one atomic transition.
     * 
     * @param initState
     *            Name of the state the entry action should initialize with.
     */
    protected final void initToState(String initState)
    {
        // The stored node is used by init only when the entered state declares no init, and by
        // initToSubstate after a transition.
        StateNode state = mStateMachineSpec.getState(initState);
        mTransitionStatus.setInitStateNode(state);
    }

    private void initToSubstate()
    {
        // Enters states one level at a time until no request remains or the requested state is
        // already current. The request is cleared before each entry so the entry action can record
        // a new one. Here an initToState request takes priority over a declared init, the reverse
        // of the order used in init.
        StateNode initState = mTransitionStatus.getInitStateNode();
        while (initState != null && mState != initState)
        {
            mTransitionStatus.setInitStateNode(null);
            mEntryStateName = initState.getName();
            initState.enter(this);
            mState = initState;
            initState = mTransitionStatus.getInitStateNode();
            if (initState == null)
            {
                // A declared initial substate is used only when the entry action made no request.
                initState = mState.getInitState();
            }
        }
        // Finished entering the path to initToSubstate, set entry state name to
        // null to expose the real name of the state
        mEntryStateName = null;
    }
}
