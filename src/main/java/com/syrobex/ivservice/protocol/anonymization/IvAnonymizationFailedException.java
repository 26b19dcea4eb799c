/*
 * A narrower IvAnonymizationServiceException for failed anonymization; each constructor passes its
 * message and cause straight to the parent.
 */
package com.syrobex.ivservice.protocol.anonymization;

public class IvAnonymizationFailedException extends IvAnonymizationServiceException {
	public IvAnonymizationFailedException() {
	}

	public IvAnonymizationFailedException(String exceptionMessage) {
		super(exceptionMessage);
	}

	public IvAnonymizationFailedException(String exceptionMessage, Throwable cause) {
		super(exceptionMessage, cause);
	}
}
