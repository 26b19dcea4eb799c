/*
 * Service exception that carries only a message and is registered by PasswordServiceProtocol1.
 */
package com.syrobex.ivservice.protocol.passwordservice;

import com.syrobex.lib.serialization.exception.ServiceException;

public class PasswordServiceException extends ServiceException {

	public PasswordServiceException(String message) {
		super(message);
	}

}
