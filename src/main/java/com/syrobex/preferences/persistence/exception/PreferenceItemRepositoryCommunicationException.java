/*
 * Ties a repository failure to the ServiceException that caused it, so callers can reach the
 * server's own error.
 */
package com.syrobex.preferences.persistence.exception;

import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * The roaming profile server could not be reached or refused the request.
 */
public class PreferenceItemRepositoryCommunicationException extends PreferenceItemRepositoryException {

    public PreferenceItemRepositoryCommunicationException(String message, ServiceException cause) {
        super(message, cause);
    }

    /**
     * @return the server's failure.
     */
    public ServiceException getServiceException() {
        // The only constructor takes a ServiceException cause, so the cast holds; when that cause
        // was null, this returns null.
        return (ServiceException) getCause();
    }
}
