/*
 * Service error type for the generic user object protocol, extending ServiceException. The three
 * constructors forward no arguments, a message, or a message with its cause to the parent.
 */
package com.syrobex.genericuserobject.protocol;

import com.syrobex.lib.serialization.exception.ServiceException;

@SuppressWarnings("squid:MaximumInheritanceDepth")
public class GenericUserObjectServiceException extends ServiceException {

    @SuppressWarnings("unused")
    public GenericUserObjectServiceException() {
        super();
    }

    public GenericUserObjectServiceException(String message) {
        super(message);
    }

    public GenericUserObjectServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
