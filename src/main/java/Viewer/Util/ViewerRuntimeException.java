/*
 * Unchecked exception for viewer errors, built from a message, a message and cause, or a cause
 * alone.
 */
package Viewer.Util;

public class ViewerRuntimeException extends RuntimeException {

    public ViewerRuntimeException(String s)
    {
        super(s);
    }

    public ViewerRuntimeException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public ViewerRuntimeException (Throwable cause)
    {
        super(cause);
    }

}
