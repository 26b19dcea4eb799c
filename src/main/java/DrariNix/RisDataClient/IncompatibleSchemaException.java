/*
 * Checked exception that the client throws when the server declares a major schema version other
 * than the supported one, before the body is read.
 */
package DrariNix.RisDataClient;

/**
 * The report viewer server sends reports in a version of the schema this program cannot read.
 */
public class IncompatibleSchemaException extends RisDataException
{
    private static final long serialVersionUID = 1L;

    public IncompatibleSchemaException(String message)
    {
        super(message);
    }

    public IncompatibleSchemaException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
