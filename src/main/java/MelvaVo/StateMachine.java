/*
 * Holds the current state of a named state machine and switches it on request. Each switch logs
 * the transition at debug level and calls exit on the outgoing state.
 */
package MelvaVo;

import Viewer.Util.Log;

import com.syrobex.viewer.thumbnails.provider.InvokerPolicy;

public class StateMachine<T extends TaskState> {

    private final String name;
    private final InvokerPolicy guard;
    private T currentState;

    public static <T extends TaskState> StateMachine<T> create(String name, InvokerPolicy guard, T initialState) {
        return new StateMachine<T>(name, guard, initialState);
    }

    private StateMachine(String name, InvokerPolicy guard, T initialState) {
        this.name = name;
        this.guard = guard;
        currentState = initialState;
    }

    public T getState() {
        return currentState;
    }

    /**
     * Transition to the given state, exiting the current one first.
     * 
     * @param nextState The state to transition to.
     */
    public void transition(T nextState) {
        // Transitions must happen on the guard's thread. The old state's exit runs before the new
        // state is stored, so getState during exit still returns the old state.
        guard.checkThread();
        log("State transition [" + currentState.getName() + "] -> [" + nextState.getName() + "]");
        currentState.exit();
        currentState = nextState;
    }

    private void log(String message) {
        Log.debug(name + ":" + message);
    }

}
