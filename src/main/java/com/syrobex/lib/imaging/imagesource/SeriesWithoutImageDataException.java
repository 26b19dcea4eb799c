package com.syrobex.lib.imaging.imagesource;

/**
 * A series-related checked exception.
 *
 */
public class SeriesWithoutImageDataException extends SeriesImageSourceException {

	/**
	 * Constructs an instance of the exception.
	 *
	 * @param message the exception message
	 * @param cause the cause of the exception
	 */
	public SeriesWithoutImageDataException(String message, Throwable cause) {
		// Extends SeriesImageSourceException, so code catching the parent also catches this case.
		super(message, cause);
	}

}
