/*
 * Dashboard service error with the three usual ServiceException constructors;
 * ClairvoyanceDashboardProtocol1 registers it with its own transfer object.
 */
package com.syrobex.ivservice.protocol.clairvoyancedashboard.models;

import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * No serialVersionUID is declared, hence the suppressed warning.
 */
@SuppressWarnings("serial")
public class ClairvoyanceDashboardServiceException extends ServiceException {

    public ClairvoyanceDashboardServiceException() {
        super();
    }

    public ClairvoyanceDashboardServiceException(String message) {
        super(message);
    }

    public ClairvoyanceDashboardServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
