/*
 * A checked exception that Voice2DoxXmlWriter throws, wrapping whatever failure stopped a message
 * from being built.
 */
package com.syrobex.rwl.integration.Voice2Dox;

/**
 * A Voice2Dox message could not be built.
 */
public class Voice2DoxXmlException extends Exception {
	private static final long serialVersionUID = 1L;

	public Voice2DoxXmlException(String message, Throwable cause) {
		super(message, cause);
	}
}
