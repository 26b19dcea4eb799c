/*
 * A checked exception that carries a message and, when one is known, the underlying cause of a
 * failed registry operation.
 */
package com.syrobex.lib.desktoputilities.winregistry;

/**
 * The registry could not be reached or the operation failed.
 */
public class WinRegistryUnsupportedOperation extends Exception {

	public WinRegistryUnsupportedOperation(String message) {
		super(message);
	}

	public WinRegistryUnsupportedOperation(String message, Throwable cause) {
		super(message, cause);
	}
}
