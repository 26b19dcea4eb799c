/*
 * Checked exception, so callers must handle it; the two-argument constructor keeps the underlying
 * failure as the cause.
 */
package com.syrobex.lib.controlfile;

/**
 * A control file that cannot be read, or lacks a section or value that is required.
 */
public class ControlFileException extends Exception {

	private static final long serialVersionUID = 1L;

	public ControlFileException(String msg) {
		super(msg);
	}

	public ControlFileException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
