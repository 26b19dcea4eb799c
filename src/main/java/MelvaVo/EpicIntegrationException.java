package MelvaVo;

/**
 * Exception caused by issues while exporting files for the EPIC (Ars Metro) RIS.
 */
public class EpicIntegrationException extends Exception {

    /**
     * Wraps IO and XML failures with context text.
     */
    public EpicIntegrationException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public EpicIntegrationException(final String message) {
        super(message);
    }

    /**
     * With only a cause, the message is the cause's toString().
     */
    public EpicIntegrationException(final Throwable cause) {
        super(cause);
    }
}
