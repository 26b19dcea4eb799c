/*
 * Base for a task that is itself a state and can move its shared state machine on to another
 * state.
 */
package MelvaVo;

import com.google.common.base.Preconditions;

public abstract class StatefulTask<T extends TaskState> implements TaskState {

    private final StateMachine<T> state;

    public StatefulTask(StateMachine<T> state) {
        this.state = Preconditions.checkNotNull(state);
    }

    /**
     * Goes through the machine's transition, so this task's own exit runs if it is the current
     * state.
     */
    protected void transitionTo(T next) {
        state.transition(next);
    }

}
