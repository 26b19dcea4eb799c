package com.syrobex.tools.lib.statemachine;

/**
 * This is a class that represents {@link EventStatus} that correspond to a State transition.
 */
public class TransitionStatus implements EventStatus {

    /**
     * Event result that asks the machine to move to the named state. isTransition always returns
     * true.
     */
    private String mTargetStateName;

    /**
     * A transition is internal unless setIsExternal(true) is called.
     */
    private boolean mIsExternal = false;

    private StateNode mInitStateNode;

    /**
     * Create a {@link TransitionStatus} instance that will transition to the given State.
     *
     * @param targetStateName The name of the State that is the destination of this transition.
     */
    public TransitionStatus() {
        this(null);
    }

    public TransitionStatus(final String targetStateName) {
        mTargetStateName = targetStateName;
    }

    /**
     * @return The name of the associated target State.
     */
    public String getTargetStateName() {
        return mTargetStateName;
    }

    /**
     * Set the name of the associated target State.
     *
     * @param targetStateName The name of the State that is the destination of this transition.
     */
    public void setTargetStateName(final String targetStateName) {
        mTargetStateName = targetStateName;
    }

    /**
     * Set whether this transition is external or not.
     *
     * @param isExternal Whether this transition is external or not.
     */
    public void setIsExternal(final boolean isExternal) {
        mIsExternal = isExternal;
    }

    /**
     * @return {@code true} if this transition is external.
     */
    public boolean isExternal() {
        return mIsExternal;
    }

    /**
     * Set the StateNode representing the init State that will be called as a result of this Transition.
     *
     * @param initStateNode The StateNode representing the init State that will be called as a result of this Transition.
     */
    public void setInitStateNode(final StateNode initStateNode) {
        mInitStateNode = initStateNode;
    }

    /**
     * @return The StateNode representing the init State that will be called as a result of this Transition.  May be
     * {@code null}.
     */
    public StateNode getInitStateNode() {
        return mInitStateNode;
    }

    /**
     * Reset this instance to not point to any transitions.
     */
    public void clear() {
        // Only the target name and the init node are reset, and the target name reads as null
        // afterwards. The external flag keeps its value.
        mTargetStateName = null;
        mInitStateNode = null;
    }

    @Override
    public boolean isTransition() {
        return true;
    }
}
