package com.syrobex.lib.desktoputilities.workflow;

/**
 * An exception thrown when attempting to resolve a {@link ClosingMetadataResult}.
 */
public class ClosingMetadataResultException extends Exception {
	/**
	 * Checked exception, so callers of ClosingMetadataResult.get must handle it. The cause keeps
	 * the underlying failure, such as a timeout.
	 */
	public ClosingMetadataResultException(String message, Throwable cause) {
		super(message, cause);
	}

	public ClosingMetadataResultException(String message) {
		super(message);
	}
}
