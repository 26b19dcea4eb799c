/*
 * Checked exception for protocol repository failures, built from a message, a cause, or both.
 */
package com.syrobex.viewer.layout.alm3.services;

public class ProtocolRepositoryException extends Exception {

	public ProtocolRepositoryException(String message, Throwable cause) {
		super(message,cause);
	}

	public ProtocolRepositoryException(String message) {
		super(message);
	}

	public ProtocolRepositoryException(Throwable cause) {
		super(cause);
	}

}
