package MelvaVo;

/**
 * Checked exception for protocol content the editor cannot handle. The constructor is
 * package-private.
 */
@SuppressWarnings("serial")
public class ProtocolException2 extends Exception {

    ProtocolException2(String message) {
        super(message);
    }

    
}
