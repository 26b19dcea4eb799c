package MelvaVo;

/**
 * Indicates that a problem occurred during export.
 */
@SuppressWarnings("serial")
public class ExportException extends Exception {

    public ExportException(final String message) {
        super(message);
    }

    /**
     * Keeps the cause when wrapping a lower-level failure.
     */
    public ExportException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
