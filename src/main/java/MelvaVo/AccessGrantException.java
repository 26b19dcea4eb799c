package MelvaVo;

/**
 * Checked exception that AccessGrantCallback.onError may throw when an access grant request fails.
 */
public class AccessGrantException extends Exception
{
    /**
     * Creates a new access exception with the given message.
     *
     * @param message - error message
     */
    public AccessGrantException(final String message)
    {
        super(message);
    }
}
