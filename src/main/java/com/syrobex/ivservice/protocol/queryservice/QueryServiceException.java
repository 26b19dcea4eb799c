/*
 * Service exception for query service failures, with three constructor forms: empty, message only,
 * and message with cause, each passed to the superclass.
 */
package com.syrobex.ivservice.protocol.queryservice;

import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * Exception thrown for failures with the QueryService protocol.
 */
public class QueryServiceException extends ServiceException {

    public QueryServiceException() {
    }

    public QueryServiceException(String message) {
        super(message);
    }

    public QueryServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
