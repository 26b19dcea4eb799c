/*
 * Declares a checked exception that only wraps another throwable as its cause.
 */
package MelvaVo;

/**
 * Checked wrapper that carries only its cause and adds no message of its own.
 */
public class ParseException extends Exception {
    public ParseException(Throwable cause) {
        // The detail message becomes cause.toString(), or null when the cause is null.
        super(cause);
    }
}
