/*
 * Marks ServiceException failures raised by comment operations; each constructor passes its
 * message, cause or both straight to ServiceException.
 */
package com.syrobex.rwl.tosign.comments;

import com.syrobex.lib.serialization.exception.ServiceException;

public class CommentServiceException extends ServiceException {
	public CommentServiceException(final Throwable cause) {
		super(cause);
	}

	public CommentServiceException(final String message) {
		super(message);
	}

	public CommentServiceException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
