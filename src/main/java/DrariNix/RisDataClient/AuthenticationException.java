/*
 * Checked exception that the client throws when the server answers HTTP 401 or 403, so callers can
 * handle a refused session apart from other failures.
 */
package DrariNix.RisDataClient;

/**
 * The report viewer server refused the session: it has expired or is not valid.
 */
public class AuthenticationException extends RisDataException
{
    private static final long serialVersionUID = 1L;

    public AuthenticationException(String message)
    {
        super(message);
    }

    public AuthenticationException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
