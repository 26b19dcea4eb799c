/*
 * Both constructors pass the message, and in the second the underlying cause, straight to
 * ServiceException.
 */
package com.syrobex.volumerendering.lib.lookup;

import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * The server could not look up the volume rendering services for a request.
 */
public class VolumeRenderingLookupException extends ServiceException {

	public VolumeRenderingLookupException(String message) {
		super(message);
	}

	public VolumeRenderingLookupException(String message, Throwable cause) {
		super(message, cause);
	}
}
