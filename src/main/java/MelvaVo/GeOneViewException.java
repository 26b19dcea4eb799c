/*
 * Checked exception for failed calls to the external viewer, with an optional underlying cause.
 */
package MelvaVo;

public class GeOneViewException extends Exception
{
    public GeOneViewException( String message )
    {
        super( message );
    }

    public GeOneViewException( String message, Throwable cause )
    {
        super( message, cause );
    }
}
