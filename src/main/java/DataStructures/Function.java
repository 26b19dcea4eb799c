/*
 * Lets an execute implementation serve as a Guava function, with apply forwarding to execute.
 */
package DataStructures;

/**
 * A function from I to O; usable wherever a Guava function is.
 */
public interface Function<I, O> extends com.google.common.base.Function<I, O> {
    O execute(I input);

    @Override
    default O apply(I input) {
        return execute(input);
    }
}
