package com.syrobex.viewer.layout.protocol.persistence.converter;

/**
 * Checked exception for any failed conversion: unsupported version, unreadable or unwritable JSON,
 * or an unconvertible step.
 */
public class Alm3ProtocolConverter$Alm3ProtocolRepositoryDataConverterException extends Exception {
	public Alm3ProtocolConverter$Alm3ProtocolRepositoryDataConverterException(String message, Throwable cause) {
		super(message, cause);
	}

	public Alm3ProtocolConverter$Alm3ProtocolRepositoryDataConverterException(String message) {
		super(message);
	}

	public Alm3ProtocolConverter$Alm3ProtocolRepositoryDataConverterException(Throwable cause) {
		super(cause);
	}
}
