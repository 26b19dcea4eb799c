/*
 * A static entry point with no effect; the private constructor keeps the class from being
 * instantiated, so run is only ever reached statically.
 */
package MelvaVo;

/**
 * Called from the static initializer of MultipleInvocationsServer before its command counter is
 * set. Nothing in the sources tells what the original hook did, so it does nothing.
 */
public final class StaticInitHook {
    private StaticInitHook() {
    }

    public static void run() {
        // Intentionally empty: see the class comment.
    }
}
