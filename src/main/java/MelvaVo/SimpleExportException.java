package MelvaVo;

/**
 * Used for exceptions where a more specific exception is not needed. 
 */
@SuppressWarnings("serial")
public class SimpleExportException extends ExportException {

    /**
     * Carries a message only, with no cause.
     */
    public SimpleExportException(String message) {
        super(message);
    }

}
