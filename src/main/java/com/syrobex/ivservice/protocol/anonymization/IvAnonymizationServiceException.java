/*
 * Base exception for the anonymization service, a ServiceException whose constructors pass the
 * message and cause straight to the parent; IvAnonymizationFailedException extends it.
 */
package com.syrobex.ivservice.protocol.anonymization;

import com.syrobex.lib.serialization.exception.ServiceException;

public class IvAnonymizationServiceException extends ServiceException {
	public IvAnonymizationServiceException() {
	}

	public IvAnonymizationServiceException(String exceptionMessage) {
		super(exceptionMessage);
	}

	public IvAnonymizationServiceException(String exceptionMessage, Throwable cause) {
		super(exceptionMessage, cause);
	}
}
