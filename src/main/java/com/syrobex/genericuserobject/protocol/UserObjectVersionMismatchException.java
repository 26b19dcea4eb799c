/*
 * GenericUserObjectServiceException subtype that callers can catch on its own. Its constructors
 * forward no arguments, a message, or a message with its cause to the parent.
 */
package com.syrobex.genericuserobject.protocol;

@SuppressWarnings("squid:MaximumInheritanceDepth")
public class UserObjectVersionMismatchException extends GenericUserObjectServiceException {

    @SuppressWarnings("unused")
    public UserObjectVersionMismatchException() {
        super();
    }

    public UserObjectVersionMismatchException(String message) {
        super(message);
    }

    public UserObjectVersionMismatchException(String message, Throwable cause) {
        super(message, cause);
    }
}
