package MelvaVo;

/**
 * An object with a flag.
 */
public interface FlaggedValue<T> {

    /**
     * The flag's meaning is set by the producer; ResliceSetBuilder marks newly created volumes.
     */
    T getValue();

    boolean isFlagged();
}
