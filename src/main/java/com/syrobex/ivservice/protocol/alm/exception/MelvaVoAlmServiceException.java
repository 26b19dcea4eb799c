/*
 * Base exception for this protocol package. Each of its four constructors passes its arguments
 * unchanged to the matching ServiceException constructor.
 */
package com.syrobex.ivservice.protocol.alm.exception;

import com.syrobex.lib.serialization.exception.ServiceException;

public class MelvaVoAlmServiceException extends ServiceException {

	public MelvaVoAlmServiceException() {
		super();
	}

	public MelvaVoAlmServiceException(String message, Throwable cause) {
		super(message, cause);
	}

	public MelvaVoAlmServiceException(String message) {
		super(message);
	}

	public MelvaVoAlmServiceException(Throwable cause) {
		super(cause);
	}
}
