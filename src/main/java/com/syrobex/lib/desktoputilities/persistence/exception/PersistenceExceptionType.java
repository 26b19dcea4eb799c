package com.syrobex.lib.desktoputilities.persistence.exception;

/**
 * Marker interface used to group exception types into enums. Is intended to be used to represent any 'exception' the caller
 * may want to use to determine a user message to show on a failure.
 *
 * See {@link DefaultPersistenceExceptionType} for an example of a default set of types.
 */
public interface PersistenceExceptionType {

}
