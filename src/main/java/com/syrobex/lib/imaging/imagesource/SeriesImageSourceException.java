package com.syrobex.lib.imaging.imagesource;

/**
 * A series-related checked exception.
 *
 */
public class SeriesImageSourceException extends Exception {

	/**
	 * Constructs an instance of the exception.
	 *
	 * @param message the exception message
	 * @param cause the cause of the exception
	 */
	public SeriesImageSourceException(String message, Throwable cause) {
		// Keeps both message and cause. Exception accepts a null cause.
		super(message, cause);
	}

}
