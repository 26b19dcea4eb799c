package MelvaVo;

/**
 * Error type for IMS Preview Image errors
 */
public class ImsPreviewException extends Exception
{

    /**
     * A checked exception, so callers must catch or declare it.
     */
    public ImsPreviewException(String message)
    {
        super(message);
    }

    public ImsPreviewException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
