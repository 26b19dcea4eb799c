/*
 * Wraps one Throwable in a public final field; null is accepted unchecked.
 */
package MelvaVo;

public class ThrowableHolder {

    public final Throwable cause;

    public ThrowableHolder(Throwable cause) {
        this.cause = cause;
    }
}
