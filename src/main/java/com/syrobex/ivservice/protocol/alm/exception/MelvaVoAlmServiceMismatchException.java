/*
 * Narrower exception under MelvaVoAlmServiceException, so a catch of the base type also catches
 * it. Its three constructors only delegate upward.
 */
package com.syrobex.ivservice.protocol.alm.exception;

public class MelvaVoAlmServiceMismatchException extends MelvaVoAlmServiceException {

	public MelvaVoAlmServiceMismatchException() {
		super();
	}

	public MelvaVoAlmServiceMismatchException(String message) {
		super(message);
	}

	public MelvaVoAlmServiceMismatchException(String message, Throwable cause) {
		super(message, cause);
	}
}
