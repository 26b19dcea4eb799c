/*
 * Base checked exception of the serialization layer. Its constructors that take a cause convert
 * any non-ServiceException cause into a ServiceException copy, so those causes become
 * ServiceExceptions. wrapExceptionIfNotInProtocol replaces exceptions that a protocol does not
 * list with a plain ServiceException.
 */
package com.syrobex.lib.serialization.exception;

import com.syrobex.lib.serialization.protocol.ApplicationProtocol;

public class ServiceException extends Exception {

    /** Defines if it is allowed to create ServiceException that are not part of the protocol. */
    private static final boolean PRIVATE_INVOCATION = false;

    private static final long serialVersionUID = -5345142462255182093L;

    public ServiceException() {
    }

    public ServiceException(String message) {
        super(message);
    }

    public ServiceException(Throwable cause) {
        super(handleNonServiceExceptions(cause));
    }

    private ServiceException(Throwable e, final boolean protocolException) {
        // A foreign exception's message becomes its toString, so IOException("disk") gives
        // "java.io.IOException: disk" and the original type name stays visible.
        super(e == null ? null : getExceptionMessage(e));
        if (e == null) {
            return;
        }
        setStackTrace(e.getStackTrace());
        final Throwable cause = e.getCause();
        if (cause != null) {
            // The cause is converted recursively, so each level of a foreign cause chain becomes a
            // ServiceException carrying that level's stack trace.
            initCause(handleNonServiceExceptions(cause));
        }
    }

    public static ServiceException wrapExceptionIfNotInProtocol(ServiceException exception,
            ApplicationProtocol<?> protocol) {
        final String className = exception.getClass().getName();
        // An exception whose class name the protocol lists as an exception or as a known class
        // passes unchanged. Any other is replaced by a plain ServiceException with the same
        // message, stack trace and converted cause.
        if (protocol.knowsException(className) || protocol.knows(className)) {
            return exception;
        } else {
            return new ServiceException(exception, false);
        }
    }

    public ServiceException(String message, Throwable cause) {
        super(message, handleNonServiceExceptions(cause));
    }

    public static Throwable handleNonServiceExceptions(Throwable cause) {
        if (cause == null) {
            return null;
        }
        return cause instanceof ServiceException ? cause : new ServiceException(cause, false);
    }

    private static String getExceptionMessage(Throwable cause) {
        return cause instanceof ServiceException ? cause.getMessage() : cause.toString();
    }

}
