/*
 * Narrows CommentServiceException to a type callers can catch on its own; the constructors only
 * pass message and cause up.
 */
package com.syrobex.rwl.tosign.comments;

public class CommentTemplateUnavailableException extends CommentServiceException {
	public CommentTemplateUnavailableException(Throwable cause) {
		super(cause);
	}

	public CommentTemplateUnavailableException(String message) {
		super(message);
	}

	public CommentTemplateUnavailableException(String message, Throwable cause) {
		super(message, cause);
	}
}
