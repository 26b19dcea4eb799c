/*
 * Service error type for billing information calls, constructible with no message, with a message,
 * or with a message and a cause.
 */
package com.syrobex.billinginformationservice.lib;

import com.syrobex.lib.serialization.exception.ServiceException;

public class BillingInformationServiceException extends ServiceException {
    /**
     * The transfer object rebuilds exceptions through this no-argument form.
     */
    public BillingInformationServiceException() {}

    public BillingInformationServiceException(String message) {
        super(message);
    }

    public BillingInformationServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
