package MelvaVo;

/**
 * A state held by a StateMachine; exit runs before the machine leaves it.
 */
public interface TaskState {
    
    /**
     * Return the name of this state.
     * @return The name of this state.
     */
    String getName();
    
    /**
     * Perform any state cleanup necessary.  This is called just prior to leaving this state.
     */
    void exit();
    
}
