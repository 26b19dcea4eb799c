package com.syrobex.lib.mmodal;

/**
 * Encapsulation of any cds web service exceptions.
 *
 */
public class CdsWebServiceException extends RuntimeException {
    /**
     * Construct an exception with the given message & cause.
     *
     * @param message String
     * @param cause Throwable
     */
    public CdsWebServiceException(String message, Throwable cause) {
        // Being unchecked, this passes out of a proxy's invoke unchanged. An undeclared checked
        // exception would arrive as UndeclaredThrowableException.
        super(message, cause);
    }

    /**
     * Construct an exception with the given message only.
     *
     * @param message java.lang.String
     */
    public CdsWebServiceException(String message) {
        super(message);
    }

    /**
     *
     * @param cause java.lang.Throwable
     */
    public CdsWebServiceException(Throwable cause) {
        super(cause);
    }
}
