/*
 * Common contract for the control interfaces in this package. Because it extends AutoCloseable, a
 * control can sit in try-with-resources, and close then reports failure only as
 * ComControlException.
 */
package com.syrobex.win32com;

public interface ComControl extends AutoCloseable {

	void connect() throws ComControlException;

	@Override // Narrows the exception thrown by AutoCloseable's close to ComControlException.
	void close() throws ComControlException;

	/**
	 * Declaring this in an interface makes it public, so implementations must widen Object's
	 * protected finalize.
	 */
	void finalize() throws Throwable;

	String instanceCLSID();

	class ComControlException extends Exception {

		public ComControlException(String message) {
			super(message);
		}

		public ComControlException(String message, Throwable cause) {
			super(message, cause);
		}

	}
}
