/*
 * Lets the generator build its running load state only when loading begins.
 */
package MelvaVo;

/**
 * Creates the state that loads the key image thumbnail once it is first asked for.
 */
public interface KeyImageGeneratorStateFactory {

    KeyImageGeneratorState createLoadingState();
}
