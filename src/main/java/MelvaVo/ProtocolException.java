/*
 * Carries only a message string and no cause.
 */
package MelvaVo;

/**
 * Checked exception for protocol content the editor cannot handle. The constructor is
 * package-private.
 */
@SuppressWarnings("serial")
public class ProtocolException extends Exception {

    ProtocolException(String message) {
        super(message);
    }

    
}
