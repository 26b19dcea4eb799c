package com.syrobex.tools.lib.statemachine;

import com.google.common.collect.Lists;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A TransitionChain represents the chain of States/Transitions that will be invoked as a result of a single
 * Event handling call.  A TransitionChain can be constructed once, after which it can be invoked concurrently by many
 * threads.
 *
 */
class TransitionChain {

    /**
     * Null until the first caller builds the chain. After that it is only read, by callers that
     * replay it.
     */
    private List<Action> mStateActions = null;

    private final AtomicBoolean mIsBuilding = new AtomicBoolean(false);

    boolean canExecute() {
        return (mStateActions != null && !mIsBuilding.get());
    }

    StateNode execute(AbstractStateMachine eventHandler) {
        assert (mStateActions != null) : "Cannot execute a transition chain that has not been built.";

        // The final entry is always the StateAction added at the end of building. A built list is
        // therefore never empty, and last is never negative.
        int size = mStateActions.size(), last = size - 1, i;
        for (i = 0; i < last; i++) {
            mStateActions.get(i).invoke(eventHandler);
        }

        Action action = mStateActions.get(last);
        assert (action.getClass() == StateAction.class);
        return action.getState();
    }

    StateNode buildAndExecute(AbstractStateMachine eventHandler,
                              StateNode handlerState,
                              StateNode targetState,
                              StateNode rootState,
                              boolean isExternal) {
        // Only the caller that wins this flag builds. It runs each action as it records it. Other
        // callers spin until the flag clears and then replay the recorded list.
        if (!mIsBuilding.compareAndSet(false, true)) {
            while (mIsBuilding.get()) {
                // someone else is building this, just wait a while for it to finish before executing
                Thread.yield();
            }
            // A build that threw left no list, so this caller builds it again.
            return mStateActions != null ? execute(eventHandler)
                    : buildAndExecute(eventHandler, handlerState, targetState, rootState, isExternal);
        }

        assert (mStateActions == null) : "Cannot re-build an existing transition chain.";

        mStateActions = Lists.newArrayList();
        StateNode state = null;
        try {
            state = build(eventHandler, handlerState, targetState, rootState, isExternal);
        } finally {
            // A handler that threw leaves a partial list, which is dropped so that the next caller
            // builds the chain again.
            if (state == null) {
                mStateActions = null;
            }
            // Cleared only after the whole list is written or dropped. The atomic write makes the
            // list visible to threads that then read the flag as false.
            mIsBuilding.set(false);
        }
        return state;
    }

    private StateNode build(AbstractStateMachine eventHandler,
                            StateNode handlerState,
                            StateNode targetState,
                            StateNode rootState,
                            boolean isExternal) {
        // Both walks start at the shallower of the two levels so that they climb in step. An
        // external transition starts one level higher, which moves the meeting point one level
        // further up.
        int source_level = rootState.getLevel() > targetState.getLevel()
                ? targetState.getLevel() : rootState.getLevel();
        source_level = isExternal ? source_level - 1 : source_level;

        // Step 1
        StateNode source = rootState.getAncestorAt(source_level), target = targetState.getAncestorAt(source_level);

        // walk both ancestors up until they meet at their common ancestor
        while (source != target) {
            source = source.getParent();
            target = target.getParent();
        }

        // Step 2
        source = rootState;
        while (source != handlerState && source != target) {
            // A node is recorded only when its exit call returns true, so replays repeat only
            // those exits.
            if (source.exit(eventHandler)) {
                addExitAction(source);
            }
            source = source.getParent();
        }

        // Step 3
        final Method transitionAction = rootState.getTransitionAction(targetState.getName());
        // Here the target is itself the common ancestor, so it is exited and then re-entered
        // around the transition method.
        if (target == targetState) {
            if (targetState.exit(eventHandler)) {
                addExitAction(targetState);
            }

            if (transitionAction != null) {
                addTransitionAction(transitionAction).invoke(eventHandler);
            }

            if (targetState.enter(eventHandler)) {
                addEntryAction(targetState);
            }
        } else if (transitionAction != null) {
            addTransitionAction(transitionAction).invoke(eventHandler);
        }

        // Step 4
        List<StateNode> targetStates = targetState.pathTo(target.getLevel() - 1);
        // Starts at size - 2, which skips the last path entry, and enters the remaining entries in
        // reverse list order.
        for (int i = targetStates.size() - 2; i >= 0; --i) {
            StateNode state = targetStates.get(i);
            if (state.enter(eventHandler)) {
                addEntryAction(state);
            }
        }

        // Step 5
        StateNode state = targetState;
        // Descends through init states so that the chain ends on a state with no init state.
        while (state.getInitState() != null) {
            state = state.getInitState();
            if (state.enter(eventHandler)) {
                addEntryAction(state);
            }
        }

        // always run an empty action at the end to return the final state
        addEmptyAction(state);

        return state;
    }

    private void addEmptyAction(StateNode state) {
        mStateActions.add(new StateAction(state));
    }

    private void addEntryAction(StateNode state) {
        mStateActions.add(new EntryAction(state));
    }

    private void addExitAction(StateNode state) {
        mStateActions.add(new ExitAction(state));
    }

    private Action addTransitionAction(Method action) {
        TransitionAction transitionAction = new TransitionAction(action);
        mStateActions.add(transitionAction);
        return transitionAction;
    }

}
