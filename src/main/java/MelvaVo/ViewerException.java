/*
 * Unchecked exception type that carries no message or cause.
 */
package MelvaVo;

public class ViewerException extends RuntimeException
{
    public ViewerException()
    {
        
    }	// ViewerException
}
