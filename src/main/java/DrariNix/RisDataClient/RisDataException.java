/*
 * Base checked exception for failures to get report data, with the authentication and schema
 * exceptions as subclasses.
 */
package DrariNix.RisDataClient;

/**
 * The report viewer server could not give the reports.
 */
public class RisDataException extends Exception
{
    private static final long serialVersionUID = 1L;

    public RisDataException(String message)
    {
        super(message);
    }

    public RisDataException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
