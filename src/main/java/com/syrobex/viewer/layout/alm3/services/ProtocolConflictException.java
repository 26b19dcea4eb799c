/*
 * Repository exception that only wraps a cause, so callers can catch conflicts separately.
 */
package com.syrobex.viewer.layout.alm3.services;

public class ProtocolConflictException extends ProtocolRepositoryException {

	public ProtocolConflictException(Exception cause) {
		super(cause);
	}

}
