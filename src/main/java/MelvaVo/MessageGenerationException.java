/*
 * Checked exception the XML message classes throw when building message bytes fails, carrying the
 * cause.
 */
package MelvaVo;

public class MessageGenerationException
extends Exception {
    public MessageGenerationException(String msg) {
        super(msg);
    }

    public MessageGenerationException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
